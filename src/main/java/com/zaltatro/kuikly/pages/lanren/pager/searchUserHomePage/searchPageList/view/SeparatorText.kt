/*
 * A static, non-clickable label placed between clear-all and done, styled only by
 * SeparatorTextAttr.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.views.TextView

internal object SeparatorText : (TextView) -> Unit {
    override fun invoke(text: TextView) {
        text.attr(SeparatorTextAttr)
    }
}
