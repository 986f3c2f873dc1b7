/*
 * Fills the reporting element for the background decoration row. It sets a fixed event name and
 * three parameters: the given status, the anchor's user id and the decoration id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.DtElement

/**
 * 背景装饰 dtElement 参数
 */
internal class RightsBgDtElement(private val status: Int, private val ctx: AnchorRightsView) : (DtElement) -> Unit {
    override fun invoke(element: DtElement) {
        element.setEventName("comment_background")
        // A missing anchor or decoration falls back to 0L, so all three keys are always present.
        element.setParams(
            mapOf(
                "lr_background_status" to status,
                "lr_anchor_id" to (ctx.attr.anchorInfo?.userId ?: 0L),
                "lr_background_id" to (ctx.attr.bgDecorations?.id ?: 0L)
            )
        )
    }
}
