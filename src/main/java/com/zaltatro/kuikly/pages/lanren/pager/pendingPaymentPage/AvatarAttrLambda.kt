/*
 * Styles the recommendation cover as a fixed 48 by 48 image with rounded corners and a bundled
 * placeholder, sourced from the item's cover.
 */
package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.data.resource.RecommendEntity
import com.tencent.kuikly.core.views.ImageAttr

/**
 * Captures only [item].
 */
internal class AvatarAttrLambda(private val item: RecommendEntity) : (ImageAttr) -> Unit {
    override fun invoke(attr: ImageAttr) {
        attr.width(48f)
        attr.height(48f)
        attr.borderRadius(4f)
        attr.placeholderSrc("assets://common/cover_default.webp")
        // A null cover still yields a non-null source.
        attr.src(item.cover ?: "")
    }
}
