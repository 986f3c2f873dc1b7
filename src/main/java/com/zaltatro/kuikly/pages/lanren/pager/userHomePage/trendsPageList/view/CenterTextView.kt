/*
 * Applies CenterTextAttr to a text view; FolderRowView uses it as its only text.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.tencent.kuikly.core.views.TextView

internal object CenterTextView : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.attr(CenterTextAttr)
    }
}
