/*
 * Attaches PlayCountAttrLambda to a text view, building a new attribute lambda around the captured
 * item each call.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.data.resource.RecommendEntity
import com.tencent.kuikly.core.views.TextView

/**
 * Captures only [item].
 */
internal class PlayCountTextLambda(private val item: RecommendEntity) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        view.attr(PlayCountAttrLambda(item))
    }
}
