/*
 * Handles a tap on a play icon: the bridge is always notified, and when the item is not already
 * playing, every playing flag in both lists is cleared, the new selection is recorded on the page
 * and the player is started.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerHelper
import com.tencent.kuikly.core.base.event.ClickParams

/** 播放图标点击事件 */
internal class PlayIconClick(
    private val ctx: LRBookshelfFollowPage,
    private val dynamic: BookshelfDynamic,
    private val type: Int
) : (ClickParams) -> Unit {

    override fun invoke(it: ClickParams) {
        PageContextHelper.getBridgeModule(ctx).notifyPlayClick()

        // 未在播放时开始播放
        if (!dynamic.isPlaying) {
            with(ctx) {
                // 清除所有项的播放状态
                announcerDynamicList.forEach { it.isPlaying = false }
                labelDynamicList.forEach { it.isPlaying = false }

                // 设置当前播放
                val index = if (type == 1) announcerDynamicList.indexOf(dynamic) else labelDynamicList.indexOf(dynamic)
                val listType = if (type == 1) "announcer" else "label"
                currentPlayingItem = FollowSelection(dynamic.id, index, listType)

                // 调用播放器
                LRPlayerHelper.play(dynamic.id, dynamic.contentType)
            }
        }
    }
}
