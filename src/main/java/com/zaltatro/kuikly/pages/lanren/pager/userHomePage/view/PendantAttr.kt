/*
 * Lays the pendant div out as a centered row, then derives a three-way status from the decoration
 * data and tags the div with a PendantElement that carries it.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.view

import com.zaltatro.kuikly.pages.lanren.dtElement
import com.tencent.kuikly.core.views.DivAttr

class PendantAttr(
    private val view: AnchorRightsView
) : Function1<DivAttr, Unit> {
    override fun invoke(attr: DivAttr) {
        attr.flexDirectionRow()
        attr.allCenter()
        // When avatarDecorations is null, both values default to 0, so the status comes out as 0.
        val available = view.attr.avatarDecorations?.available ?: 0
        val equipStatus = view.attr.avatarDecorations?.equipStatus ?: 0
        // 0: not available, 1: available but not equipped, 2: equipped
        val status = when {
            available == 0 -> 0
            // Availability is checked first, so available 0 with equipStatus 1 still gives 0,
            // while available 1 with equipStatus 0 gives 1.
            equipStatus == 1 -> 2
            else -> 1
        }
        attr.dtElement(PendantElement(status, view))
    }
}
