/*
 * Holds one purchased item read from a JSON object and derives the short texts shown for it.
 * fromJson builds the item with a default for each key, and the computed properties then format
 * the bought-episode count, the total episode count and the subtitle from those fields.
 */
package com.zaltatro.kuikly.pages.lanren.pager.Wallet.data

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

data class PurchaseItem(
    val id: Long,
    val name: String,
    val cover: String,
    val author: String,
    val type: String,
    val playCount: Int,
    val announcer: String,
    val state: Int,
    val desc: String,
    val payType: Int,
    val strategy: Long,
    val entityType: Int,
    val recReason: String,
    val sourceType: Int,
    val baseEntityType: Int,
    val buyCount: Int,
    val sections: Int,
    val boughtAll: Boolean
) {
    companion object {
        /**
         * Each key falls back to an empty string, zero or false, so the result depends on the
         * exception path rather than on missing keys.
         */
        fun fromJson(json: JSONObject): PurchaseItem? {
            return try {
                PurchaseItem(
                    id = json.optLong("id", 0L),
                    name = json.optString("name", ""),
                    cover = json.optString("cover", ""),
                    author = json.optString("author", ""),
                    type = json.optString("type", ""),
                    playCount = json.optInt("playCount", 0),
                    announcer = json.optString("announcer", ""),
                    state = json.optInt("state", 0),
                    desc = json.optString("desc", ""),
                    payType = json.optInt("payType", 0),
                    strategy = json.optLong("strategy", 0L),
                    entityType = json.optInt("entityType", 0),
                    recReason = json.optString("recReason", ""),
                    sourceType = json.optInt("sourceType", 0),
                    baseEntityType = json.optInt("baseEntityType", 0),
                    buyCount = json.optInt("buyCount", 0),
                    sections = json.optInt("sections", 0),
                    boughtAll = json.optBoolean("boughtAll", false)
                )
            } catch (e: Exception) {
                // A failed read returns null instead of an item with partial fields.
                null
            }
        }
    }

    /**
     * boughtAll takes priority over buyCount, so an item with buyCount 3 and boughtAll true shows
     * 已购全本, not 已购3集.
     */
    val purchasedCountText: String
        get() = if (boughtAll) "已购全本" else "已购${buyCount}集"

    /**
     * Gives an empty string when sections is zero or negative, so no count is shown; sections 20
     * gives 共20集.
     */
    val totalCountText: String
        get() = if (sections > 0) "共${sections}集" else ""

    /**
     * Uses recReason whenever it is non-empty and falls back to desc otherwise, which may also be
     * empty.
     */
    val displayTitle: String
        get() = if (recReason.isNotEmpty()) recReason else desc
}
