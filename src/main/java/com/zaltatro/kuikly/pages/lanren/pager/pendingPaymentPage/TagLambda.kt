package com.zaltatro.kuikly.pages.lanren.pager.pendingPaymentPage

import com.zaltatro.kuikly.pages.lanren.data.resource.RecommendEntity
import com.tencent.kuikly.core.views.DivView
import com.tencent.kuikly.core.views.Text

/**
 * Captures only [item].
 */
internal class TagLambda(private val item: RecommendEntity) : (DivView) -> Unit {
    override fun invoke(view: DivView) {
        // First content tag name, falling back to the type name when missing or empty
        var name = item.contentTags?.firstOrNull()?.name
        if (name.isNullOrEmpty()) {
            name = item.typeName
        }
        // One resolved name drives both visibility and text, so a missing tag plus an empty
        // typeName hides the badge.
        view.attr(TagBadgeAttrLambda(name))
        view.Text(TagTextLambda(name))
    }
}
