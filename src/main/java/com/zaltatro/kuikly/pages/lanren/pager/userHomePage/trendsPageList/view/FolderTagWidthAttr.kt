/*
 * Sets only a fixed 9-unit width and leaves every other layout attribute unset.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.views.DivAttr

internal object FolderTagWidthAttr : (DivAttr) -> Unit {
    override fun invoke(attr: DivAttr) {
        attr.width(9f)
    }
}
