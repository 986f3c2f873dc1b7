/*
 * Handles the play button on a published trend item: it compares the item with the player's
 * current entity and section, then starts, pauses or resumes playback. On iOS it may also open the
 * book or programme player page. The target is BOOK_PLAYER for books and PROGRAM_PLAYER for
 * everything else. All playback requests go through the trends list's startPlay or the bridge
 * module.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerStatus
import com.zaltatro.kuikly.pages.lanren.common.player.PlayerInfo
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsPublishItem
import com.tencent.kuikly.core.manager.PagerManager

/**
 * 播放按钮 回调
 */
internal class PlayOrPauseCallback(private val itemModel: UserTrendsPublishItem, private val trendsList: UserPageTrendsList) :
    ((PlayerInfo?) -> Unit) {

    override fun invoke(playerInfo: PlayerInfo?) {
        val _playType = itemModel.entityType.rawValue
        // A first-appeared item with no play record gets section 0. Otherwise programmes use
        // sectionId and other types use sectionNum. For example, a played book at sectionNum 5
        // gets 5.
        val _playBizId = if (itemModel.firstAppeared && !itemModel.hasPlayRecord) {
            0L
        } else if (itemModel.entityType == BaseEntityType.PROGRAMME) {
            itemModel.sectionId
        } else {
            itemModel.sectionNum
        }
        val playRouteName = if (itemModel.entityType == BaseEntityType.BOOK) PT.BOOK_PLAYER else PT.PROGRAM_PLAYER
        val sameEntityInfo = playerInfo != null && playerInfo.entityId == itemModel.entityId && playerInfo.entityType == itemModel.entityType
        // This is true when the player holds the same entity and either the item is first-appeared
        // or the player's sectionKey equals _playBizId.
        val sameSectionInfo = sameEntityInfo && (itemModel.firstAppeared || playerInfo?.sectionKey == _playBizId)
        // A different entity is loaded in the player: always start this one
        if (!sameEntityInfo) {
            trendsList.startPlay(itemModel.entityId, _playType, _playBizId)
            if (PagerManager.getCurrentPager().pageData.isIOS) PageContextHelper.router(trendsList).open(playRouteName)
            return
        }
        when (playerInfo?.status) {
            LRPlayerStatus.PLAYING -> {
                // Playback is paused only when the item is marked playing and sits on the same
                // section. Otherwise playback restarts at _playBizId.
                if (itemModel.isPlaying && sameSectionInfo) PageContextHelper.bridgeModule(trendsList).pausePlay() else {
                    trendsList.startPlay(itemModel.entityId, _playType, _playBizId)
                    if (PagerManager.getCurrentPager().pageData.isIOS) PageContextHelper.router(trendsList).open(playRouteName)
                }
            }
            LRPlayerStatus.PAUSE -> {
                // On Android a paused player always restarts through startPlay and no page is
                // opened. Elsewhere the same section resumes, a different section restarts, and
                // the player page always opens.
                if (PagerManager.getCurrentPager().pageData.isAndroid) {
                    trendsList.startPlay(itemModel.entityId, _playType, _playBizId)
                    return
                }
                if (sameSectionInfo) PageContextHelper.bridgeModule(trendsList).resumePlay() else trendsList.startPlay(itemModel.entityId, _playType, _playBizId)
                PageContextHelper.router(trendsList).open(playRouteName)
            }
            // Any other status leaves playback unchanged.
            LRPlayerStatus.IDLE, LRPlayerStatus.FAIL -> {
                trendsList.startPlay(itemModel.entityId, _playType, _playBizId)
                if (PagerManager.getCurrentPager().pageData.isIOS) PageContextHelper.router(trendsList).open(playRouteName)
            }
            else -> {}
        }
    }
}
