/*
 * Bridges an image view to AvatarAttrLambda, building a fresh attribute lambda around the captured
 * item on each invocation.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.data.resource.RecommendEntity
import com.tencent.kuikly.core.views.ImageView

/**
 * Captures only [item].
 */
internal class AvatarImageLambda(private val item: RecommendEntity) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        view.attr(AvatarAttrLambda(item))
    }
}
