/*
 * Decides whether the home live tab may show its avatar animation, tips bubble and red dot. Limits
 * are read lazily from ConfigCenter, with built-in defaults. The animation/tips and red-dot limits
 * are per-day counters in PreferenceHelper, keyed by the start-of-day millis. The bubble limit is
 * a minimum gap in hours since it was last shown. Callers check with a canShow method first and
 * call the matching record method only when the element is actually shown.
 */
package dalsanex.ixrovik.home.utils

import dalsanex.ixrovik.commonlib.utils.printLog
import lib.core.common.utils.AppContextHolder
import lib.core.common.utils.DateHelper
import lib.core.common.utils.PreferenceHelper
import lib.core.config.center.ConfigCenter

object HomeLiveTabConfig {

    /**@description  Tab动画时长
     */
    val iconShowTime by lazy {
        ConfigCenter.getConfigParam(AppContextHolder.getContext(), "tabLiveAvatarShowDuration")
            .toLongOrNull() ?: 15L
    }

    /**@description  Tips显示时长
     */
    val tipsShowTime by lazy {
        ConfigCenter.getConfigParam(AppContextHolder.getContext(), "tabLiveBubbleShowDuration")
            .toLongOrNull() ?: 10L
    }

    /**@description  动画和Tips显示最大次数
     */
    val iconAndTipsShowMaxCount by lazy {
        ConfigCenter.getConfigParam(AppContextHolder.getContext(), "tabLiveAvatarShowMaxTimes")
            .toIntOrNull() ?: 10
    }

    /**@description  红点显示最大次数
     */
    val redDotShowMaxCount by lazy {
        ConfigCenter.getConfigParam(AppContextHolder.getContext(), "tabLiveRedDotShowMaxTimes")
            .toIntOrNull() ?: 1
    }

    /**@description  Tips出现间隔
     */
    val tipsShowInterval by lazy {
        // Measured in hours and may be fractional; canShowTips converts it to milliseconds, so the
        // default 4 becomes 14,400,000 ms.
        ConfigCenter.getConfigParam(AppContextHolder.getContext(), "tabLiveBubbleShowInterval")
            .toFloatOrNull() ?: 4f
    }

    /**@description  动画和tips是否还能显示
     */
    fun canShowIconAndTips(): Boolean {
        val todayStart = DateHelper.todayStartMillis()
        val date =
            PreferenceHelper.shared().getLong("pref_key_home_live_tab_icon_tips_show_date", 0L)
        // A stored day other than today means the counter belongs to an earlier day, so it is
        // zeroed in storage here; only recordIconTipsShow rewrites the date itself.
        val count = if (todayStart != date) {
            PreferenceHelper.shared()
                .putInt("pref_key_home_live_tab_icon_tips_show_count", 0)
            0
        } else {
            PreferenceHelper.shared()
                .getInt("pref_key_home_live_tab_icon_tips_show_count", 0)
        }
        // With the default limit of 10, a stored count of 10 on the same day blocks the display,
        // while 9 still allows one more.
        val result = count >= iconAndTipsShowMaxCount
        if (result) {
            printLog("直播tab icon和气泡显示次数达到${iconAndTipsShowMaxCount}次的限制", "HomeLiveTabConfig")
        }
        return !result
    }

    /**@description  红点是否还能显示
     */
    fun canShowRedDot(): Boolean {
        val todayStart = DateHelper.todayStartMillis()
        val date =
            PreferenceHelper.shared().getLong("pref_key_home_live_tab_red_dot_show_date", 0L)
        val count = if (todayStart != date) {
            PreferenceHelper.shared()
                .putInt("pref_key_home_live_tab_red_dot_show_count", 0)
            0
        } else {
            PreferenceHelper.shared()
                .getInt("pref_key_home_live_tab_red_dot_show_count", 0)
        }
        val result = count >= redDotShowMaxCount
        if (result) {
            printLog("直播tab 小红点达到每日${redDotShowMaxCount}次的限制", "HomeLiveTabConfig")
        }
        return !result
    }

    /**@description  气泡是否还能显示
     */
    fun canShowTips(): Boolean {
        val date =
            PreferenceHelper.shared().getLong("pref_key_home_live_tab_tips_show_date", 0L)
        // Zero is the default when nothing has been stored, so a bubble that was never shown is
        // allowed.
        if (date == 0L) {
            return true
        }
        // Blocked while the elapsed time is within the interval, inclusive; with 4 hours, a bubble
        // shown 3 hours ago is blocked and one shown 5 hours ago passes.
        val result = System.currentTimeMillis() - date <= (tipsShowInterval * 60 * 60 * 1000).toLong()
        if (result) {
            printLog("直播tab 气泡显示间隔小于${tipsShowInterval}小时的限制", "HomeLiveTabConfig")
        }
        return !result
    }

    /**@description  记录icon和气泡显示次数
     */
    fun recordIconTipsShow() {
        PreferenceHelper.shared().putLong(
            "pref_key_home_live_tab_icon_tips_show_date",
            DateHelper.todayStartMillis()
        )
        // Increments whatever count is stored. Only the canShow methods reset it on a new day, so
        // they need to run before this on that day.
        PreferenceHelper.shared().putInt(
            "pref_key_home_live_tab_icon_tips_show_count",
            PreferenceHelper.shared()
                .getInt("pref_key_home_live_tab_icon_tips_show_count", 0) + 1
        )
    }

    /**@description  记录tips显示时间
     */
    fun recordTipsShow() {
        PreferenceHelper.shared().putLong(
            "pref_key_home_live_tab_tips_show_date",
            System.currentTimeMillis()
        )
    }

    /**@description  记录红点显示次数
     */
    fun recordRedDotShow() {
        PreferenceHelper.shared().putLong(
            "pref_key_home_live_tab_red_dot_show_date",
            DateHelper.todayStartMillis()
        )
        PreferenceHelper.shared().putInt(
            "pref_key_home_live_tab_red_dot_show_count",
            PreferenceHelper.shared()
                .getInt("pref_key_home_live_tab_red_dot_show_count", 0) + 1
        )
    }

}
