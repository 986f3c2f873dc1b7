/*
 * Decodes and encodes one icon and copy text pair. A missing key decodes to an empty string, and
 * encoding always writes both keys, so a decoded value re-encodes with both present.
 */
package com.zaltatro.kuikly.pages.lanren.data.vip

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import tn.JsonCodec2

data class ScrollInfo(
    val icon: String,
    val copy: String
) {
    companion object : JsonCodec2<ScrollInfo>{
        override fun fromJson(json: String): ScrollInfo {
            val obj = JSONObject(json)
            return ScrollInfo(
                icon = obj.optString("icon", ""),
                copy = obj.optString("copy", ""),
            )
        }

        override fun toJson(obj: ScrollInfo): String {
            val jsonObject = JSONObject().apply {
                put("icon", obj.icon)
                put("copy", obj.copy)
            }
            return jsonObject.toString()
        }
    }
}
