/*
 * Passes each player update on to the page so it can refresh its playing state.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.zaltatro.kuikly.pages.lanren.common.player.PlayerInfo
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerStatus

private class RefreshPlayingStateListener(
    private val page: LRBookshelfFollowPage
) : (PlayerInfo?) -> Unit {

    override fun invoke(playerInfo: PlayerInfo?) {
        // A null playerInfo gives a null id and false, because a null status never equals PLAYING.
        page.updatePlayingStateOf(playerInfo?.id, playerInfo?.status == LRPlayerStatus.PLAYING)
    }
}
