/*
 * Hooks a text view's willAppear event to a TextAppearHandler, so each tab label that appears can
 * run a pending page refresh.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.base.event.willAppear
import com.tencent.kuikly.core.views.TextEvent

internal class TextEventBlock(val ctx: LRBookshelfFollowPage): (TextEvent) -> Unit {
    override fun invoke(event: TextEvent) {
        event.willAppear(TextAppearHandler(ctx))
    }
}
