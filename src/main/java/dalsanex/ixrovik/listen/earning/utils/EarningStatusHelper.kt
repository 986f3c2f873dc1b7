package dalsanex.ixrovik.listen.earning.utils

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import dalsanex.ixrovik.listen.earning.model.FloatEntry
import dalsanex.ixrovik.listen.earning.model.OnlineEarningStyleV2Param
import json.JsonParser
import remoteconfig.RemoteConfigUtils

/**
 * The state the bubble of the online-earning float window shows, one of the float entry types:
 * 1 signed out, 2 not signed in today, 3 coins to claim, 4 nothing to claim, 5 the mini game. The
 * entries (texts, links, timings) come from the remote setting "onlineEarningStyleV2".
 */
object EarningStatusHelper {
    private const val KEY_POPUP_DAY = "pref_key_earning_bubble_popup_day"
    private const val KEY_POPUP_COUNT = "pref_key_earning_bubble_popup_count"
    private const val KEY_GAME_CLICK_DAY = "pref_key_earning_game_click_day"

    /** The page the listening states (3 and 4) pop out on: the player. */
    private const val PLAYER_PAGE_ID = "b0"

    private var currentType = 4
    private var gameShowing = false

    /** The entries of the bubble, null when none are set. */
    @JvmStatic
    fun getBubbleConfig(): OnlineEarningStyleV2Param? {
        val json = RemoteConfigUtils.getString(AppContextHolder.getContext(), "onlineEarningStyleV2")
        if (json.isNullOrEmpty()) return null
        return try {
            JsonParser().fromJson(json, OnlineEarningStyleV2Param::class.java)
        } catch (e: RuntimeException) {
            null
        }
    }

    private fun entryOf(type: Int): FloatEntry? =
        getBubbleConfig()?.floatEntrys?.firstOrNull { it.floatEntryItem?.floatEntryType == type }

    /** Works out the state from the account, today's sign-in, the coins to claim and the game. */
    @JvmStatic
    fun refreshState() {
        currentType = when {
            !AccountManager.isLogin() -> 1
            OnlineEarningHelper.signStatusData.value == 0 -> 2
            OnlineEarningHelper.playerPoints > 0 -> 3
            gameShowing || (entryOf(5) != null && !isGameClickedToday()) -> 5
            else -> 4
        }
    }

    @JvmStatic
    fun getCurrentType(): Int = currentType

    @JvmStatic
    fun getCurrentFloatEntry(): FloatEntry? = entryOf(currentType)

    /** The mini game's bubble is being set up; it stays the state until the game is played. */
    @JvmStatic
    fun startGameShow() {
        gameShowing = true
    }

    @JvmStatic
    fun finishGameShow() {
        printLog("小游戏气泡展示完成")
    }

    /** The mini game was opened from the bubble: it is not offered again today. */
    @JvmStatic
    fun onGameClick() {
        KeyValueStore.getInstance().putLong(KEY_GAME_CLICK_DAY, DensityUtil.getDayVersion(1))
    }

    @JvmStatic
    fun clearGameState() {
        gameShowing = false
        refreshState()
    }

    private fun isGameClickedToday(): Boolean =
        KeyValueStore.getInstance().getLong(KEY_GAME_CLICK_DAY, -1L) == DensityUtil.getDayVersion(1)

    /** The earning page the "nothing to claim" bubble opens. */
    @JvmStatic
    fun getPublishValue(): String? = OnlineEarningHelper.configPageName

    /** Whether every listening step is claimed: nothing to claim and no step left. */
    @JvmStatic
    fun isAllTaskReceived(): Boolean = OnlineEarningHelper.playerPoints == 0 && OnlineEarningHelper.hasAllPlayerFlags()

    /** How long (ms) the bubble waits before it pops out: the entry's exposure seconds, 5 s when none. */
    @JvmStatic
    fun getExpandDelay(): Long = (getCurrentFloatEntry()?.floatEntryItem?.floatExposureDuration ?: 5) * 1000L

    /** Counts one pop-out of today. */
    @JvmStatic
    fun increasePopupCount() {
        KeyValueStore.getInstance().putInt(KEY_POPUP_COUNT, todayPopupCount() + 1)
        KeyValueStore.getInstance().putLong(KEY_POPUP_DAY, DensityUtil.getDayVersion(1))
    }

    private fun todayPopupCount(): Int =
        if (KeyValueStore.getInstance().getLong(KEY_POPUP_DAY, -1L) == DensityUtil.getDayVersion(1)) {
            KeyValueStore.getInstance().getInt(KEY_POPUP_COUNT, 0)
        } else 0

    /** Whether today's pop-outs reached [limit]; a negative limit is none. */
    @JvmStatic
    fun isPopupLimitReached(limit: Int): Boolean = limit >= 0 && todayPopupCount() >= limit

    /** The listening states pop out on the player page only; the others on any page. */
    @JvmStatic
    fun canShowOnPage(pageId: String?): Boolean = pageId == PLAYER_PAGE_ID

    @JvmStatic
    fun printLog(msg: String) {
        EarningLog.log(msg)
    }
}
