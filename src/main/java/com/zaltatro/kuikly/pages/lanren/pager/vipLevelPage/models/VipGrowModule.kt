/*
 * Turns a JSON string into the growth section: the title and one VipGrowItem per object in the
 * "items" array, kept in an ObservableList so views bound to it can follow later changes.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList

/** The growth section: its title and items. */
class VipGrowModule(
    var title: String = "",
    var items: ObservableList<VipGrowItem> = ObservableList(),
) {
    fun title(): String = title

    fun items(): ObservableList<VipGrowItem> = items

    companion object {
        fun fromJson(json: String): VipGrowModule {
            val data = JSONObject(json)
            return VipGrowModule(
                title = data.optString("title"),
                items = ObservableList<VipGrowItem>().apply {
                    // A missing "items" array gives an empty list, and entries that are not JSON
                    // objects are skipped by decodeEach.
                    addAll(data.optJSONArray("items").decodeEach {
                        VipGrowItem(
                            it.optString("type"), it.optInt("point"), it.optString("cardType"), it.optLong("openingBonus"),
                            it.optLong("dailyGrowth"), it.optLong("expiryDrop"),
                        )
                    })
                },
            )
        }
    }
}
