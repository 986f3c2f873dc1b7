/*
 * Builds the no-more label by applying NoMoreTextAttr to the text view.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.tencent.kuikly.core.views.TextView

internal object NoMoreText : Function1<TextView, Unit> {
    override fun invoke(view: TextView) {
        view.attr(NoMoreTextAttr)
    }
}
