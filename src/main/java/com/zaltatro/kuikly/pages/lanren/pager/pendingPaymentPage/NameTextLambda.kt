/*
 * Attaches NameTextAttrLambda to a text view, creating a new attribute lambda for the captured
 * item on every invocation.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.data.resource.RecommendEntity
import com.tencent.kuikly.core.views.TextView

/**
 * Captures only [item].
 */
internal class NameTextLambda(private val item: RecommendEntity) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.attr(NameTextAttrLambda(item))
    }
}
