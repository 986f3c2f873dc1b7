/*
 * Attaches TagTextAttrLambda to a text view, passing the captured tag name along unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.tencent.kuikly.core.views.TextView

/**
 * Captures only [name].
 */
internal class TagTextLambda(private val name: String?) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.attr(TagTextAttrLambda(name))
    }
}
