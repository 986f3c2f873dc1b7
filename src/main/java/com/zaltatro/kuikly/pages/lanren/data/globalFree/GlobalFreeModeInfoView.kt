/*
 * Builds a free-mode snapshot from one JSON object in a single pass. Scalar fields come from
 * optInt and optLong, so a missing key reads as 0. Each nested object becomes its own small value
 * only when present and is otherwise null. Bubbles become a list that is never null.
 */
package com.zaltatro.kuikly.pages.lanren.data.globalFree

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * The free-listening state the app reports (bridge "getGlobalFreeModeInfo", its "freeModeInfo"):
 * timing, today's unlocks and the texts and windows the free mode shows.
 */
data class GlobalFreeModeInfoView(
    val flag: String? = null,
    val timingMethod: Int = 0,
    val serverTime: Long = 0L,
    val realAvailableTimeLong: Long = 0L,
    val nextUnlockTime: Long = 0L,
    val todayMaxCount: Int = 0,
    val todayUsedCount: Int = 0,
    val playerConfig: PlayerConfig? = null,
    val startWindow: StartWindow? = null,
    val interceptionPanel: InterceptionPanel? = null,
    val bubbles: List<BubblesView> = emptyList(),
) {
    companion object {
        /** Null for a missing object. */
        fun decode(data: JSONObject?): GlobalFreeModeInfoView? {
            // A null input gives a null result, so callers can pass an optional JSONObject
            // straight through.
            data ?: return null
            // A missing array yields an empty list, and entries that are not objects are skipped,
            // so the list may be shorter than the array.
            val bubbles = data.optJSONArray("bubbles")
            return GlobalFreeModeInfoView(
                flag = data.opt("flag")?.toString(),
                timingMethod = data.optInt("timingMethod"),
                serverTime = data.optLong("serverTime"),
                realAvailableTimeLong = data.optLong("realAvailableTimeLong"),
                nextUnlockTime = data.optLong("nextUnlockTime"),
                todayMaxCount = data.optInt("todayMaxCount"),
                todayUsedCount = data.optInt("todayUsedCount"),
                playerConfig = data.optJSONObject("playerConfig")?.let {
                    // opt(...)?.toString() keeps any JSON value as text, so a number 1 becomes
                    // "1", while an absent key gives null.
                    PlayerConfig(it.opt("unlockAdBtn")?.toString(), it.opt("openVipBtn")?.toString())
                },
                startWindow = data.optJSONObject("startWindow")?.let {
                    // The arguments are positional, so style, streamAdStaySecond, intervalTime and
                    // autoTime must follow the constructor's order.
                    StartWindow(it.optInt("style"), it.optInt("streamAdStaySecond"), it.optInt("intervalTime"), it.optInt("autoTime"))
                },
                interceptionPanel = data.optJSONObject("interceptionPanel")?.let {
                    // Also positional, with abtStyle second; swapping keys here would silently mix
                    // up the values.
                    InterceptionPanel(
                        it.optInt("style"), it.optInt("abtStyle"), it.optInt("streamAdStaySecond"), it.optInt("intervalTime"), it.optInt("autoTime"),
                    )
                },
                bubbles = if (bubbles == null) emptyList() else (0 until bubbles.length()).mapNotNull { i ->
                    bubbles.optJSONObject(i)?.let { BubblesView(it.optInt("giftTime"), it.optInt("index"), it.opt("text")?.toString()) }
                },
            )
        }
    }
}
