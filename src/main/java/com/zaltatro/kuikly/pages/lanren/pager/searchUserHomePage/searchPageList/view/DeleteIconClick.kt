package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.base.event.ClickParams

/**
 * Click parameters are ignored; only the owning view's deleteState is changed.
 */
internal class DeleteIconClick(private val ctx: SearchUserHistoryView) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        // Switches the history list into delete mode
        ctx.deleteState = 1
    }
}
