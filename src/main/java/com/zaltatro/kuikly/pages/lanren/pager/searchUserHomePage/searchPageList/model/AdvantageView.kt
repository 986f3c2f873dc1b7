/*
 * Decodes selling points from JSON into observable names: one object through decode, or a whole
 * array under a key through decodeList.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.model

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable

/** One selling point of a search result (its name). */
class AdvantageView : JsonSerializable<AdvantageView> {
    var name: String by observable("")

    /**
     * Returns a new instance and leaves the receiver unchanged; null data gives null.
     */
    override fun decode(data: JSONObject?): AdvantageView? {
        if (data == null) return null
        return AdvantageView().apply { name = data.optString("name") }
    }

    companion object {
        fun decodeList(data: JSONObject?, key: String): Array<AdvantageView> {
            // Null data or a missing key gives an empty array, and null entries are dropped by
            // mapNotNull.
            val array = data?.optJSONArray(key) ?: return emptyArray()
            return (0 until array.length()).mapNotNull { AdvantageView().decode(array.opt(it) as JSONObject?) }.toTypedArray()
        }
    }
}
