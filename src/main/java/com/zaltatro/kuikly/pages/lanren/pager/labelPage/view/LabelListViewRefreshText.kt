/*
 * Applies LabelListViewRefreshTextAttr to the text shown inside the refresh header.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.view

import com.tencent.kuikly.core.views.TextView

internal object LabelListViewRefreshText : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(LabelListViewRefreshTextAttr)
    }
}
