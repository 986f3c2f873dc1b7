/*
 * Passes each player update on to the page as an id and a playing flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.common.player.PlayerInfo
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerStatus

private class LoadMoreLabelDynamicPlayerListener(
    private val page: LRBookshelfFollowPage
) : (PlayerInfo?) -> Unit {

    override fun invoke(playerInfo: PlayerInfo?) {
        // Any status other than PLAYING, including a null one, is reported as not playing.
        page.updatePlayingStateOf(playerInfo?.id, playerInfo?.status == LRPlayerStatus.PLAYING)
    }
}
