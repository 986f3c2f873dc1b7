/*
 * Forwards each player update to the page as an id and a playing flag.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerStatus
import com.zaltatro.kuikly.pages.lanren.common.player.PlayerInfo

internal class PlayingStateListener(
    private val page: LRBookshelfFollowPage
) : (PlayerInfo?) -> Unit {

    override fun invoke(info: PlayerInfo?) {
        // A null info passes a null id and false, because null?.status is null and so never equals
        // PLAYING.
        page.updatePlayingState(info?.id, info?.status == LRPlayerStatus.PLAYING)
    }
}
