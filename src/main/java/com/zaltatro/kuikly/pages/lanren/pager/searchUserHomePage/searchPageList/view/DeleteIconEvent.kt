/*
 * Hooks DeleteIconClick to the icon's click, so tapping the icon sets the history view's
 * deleteState to 1.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.tencent.kuikly.core.views.ImageEvent

internal class DeleteIconEvent(private val ctx: SearchUserHistoryView) : (ImageEvent) -> Unit {
    override fun invoke(event: ImageEvent) {
        event.click(DeleteIconClick(ctx))
    }
}
