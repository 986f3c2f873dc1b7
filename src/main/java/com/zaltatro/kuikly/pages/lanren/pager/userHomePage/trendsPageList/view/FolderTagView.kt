/*
 * Applies FolderTagWidthAttr to a div, giving it a fixed 9-unit width.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.views.DivView

internal object FolderTagView : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        view.attr(FolderTagWidthAttr)
    }
}
