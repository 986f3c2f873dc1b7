/*
 * Click handler for the done label. Resetting deleteState to 0 undoes the value 1 that
 * DeleteIconClick sets.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.event.ClickParams

internal class DoneClick(private val ctx: SearchUserHistoryView) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        // Leaves delete mode
        ctx.deleteState = 0
    }
}
