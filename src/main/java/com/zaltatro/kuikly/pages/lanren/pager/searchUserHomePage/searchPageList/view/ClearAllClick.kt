/*
 * Click handler for the clear-all label. It sets the delete-all dialog flag on the shared
 * SearchUserHistoryView, then posts a page-level blur notification.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.tencent.kuikly.core.base.event.ClickParams
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

internal class ClearAllClick(private val ctx: SearchUserHistoryView) : (ClickParams) -> Unit {
    override fun invoke(it: ClickParams) {
        // Only this flag is set here; nothing in this handler clears it again.
        ctx.showDeleteAllDialog = true
        // Tells the search box to drop focus while the dialog is shown
        PageContextHelper.notifyModule(ctx)
            .postNotify(
                "LR_EVENT_SEARCH_BLUR_AND_FOCUS",
                JSONObject().apply {
                    put("isFocus", false)
                },
            )
    }
}
