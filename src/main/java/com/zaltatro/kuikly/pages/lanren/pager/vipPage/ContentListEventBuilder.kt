/*
 * Registers ContentListScrollHandler so each list scroll reports its offset to the page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipPage

import com.tencent.kuikly.core.views.ListEvent

class ContentListEventBuilder(
    private val ctx: VipPage
) : (ListEvent) -> Unit {
    override fun invoke(listEvent: ListEvent) {
        listEvent.scroll(ContentListScrollHandler(ctx))
    }
}
