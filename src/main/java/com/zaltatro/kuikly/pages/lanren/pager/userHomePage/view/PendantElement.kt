/*
 * Fills a tracking element with the fixed id head_pendant and a parameter map holding the status
 * computed by PendantAttr, the anchor's userId and the decoration id.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.DtElement

class PendantElement(
    private val status: Int,
    private val view: AnchorRightsView
) : Function1<DtElement, Unit> {
    override fun invoke(element: DtElement) {
        element.elementId("head_pendant")
        // A null anchorInfo or avatarDecorations reports 0L for its id, so the map always has all
        // three keys.
        element.params(
            mapOf(
                "lr_head_status" to status,
                "lr_anchor_id" to (view.attr.anchorInfo?.userId ?: 0L),
                "lr_pendant_id" to (view.attr.avatarDecorations?.id ?: 0L)
            )
        )
    }
}
