/*
 * Configures a text view only by applying ItemTextAttr, and it holds no state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.labelPage.alltags

import com.tencent.kuikly.core.views.TextView

object ItemText : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        it.attr(ItemTextAttr)
    }
}
