/*
 * Configures a text view by applying the shared SpecialTitleTextAttr singleton, and holds no
 * state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

object SpecialTitleText : Function1<TextView, Unit> {
    override fun invoke(text: TextView) {
        text.attr(SpecialTitleTextAttr)
    }
}
