/*
 * Registers PlayIconClick as the click handler for the play icon image, passing the page, dynamic
 * and list type through unchanged.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.views.ImageEvent

/** 播放图标事件 */
internal class PlayIconEvent(
    private val ctx: LRBookshelfFollowPage,
    private val dynamic: BookshelfDynamic,
    private val type: Int
) : (ImageEvent) -> Unit {

    override fun invoke(event: ImageEvent) {
        event.click(PlayIconClick(ctx, dynamic, type))
    }
}
