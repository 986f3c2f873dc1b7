/*
 * Decodes tag models with a type, a name and a bgColor string from JSON, either one at a time or
 * as an array under a given key.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.model

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable

class TagView : JsonSerializable<TagView> {
    var type: Int by observable(0)
    var name: String by observable("")
    var bgColor: String by observable("")

    /**
     * Unlike the label and tab models, null data returns null here instead of an object with
     * default values; the fields come straight from optInt and optString.
     */
    override fun decode(data: JSONObject?): TagView? {
        if (data == null) {
            return null
        }
        return TagView().apply {
            type = data.optInt("type")
            name = data.optString("name")
            bgColor = data.optString("bgColor")
        }
    }

    companion object {
        fun decodeList(data: JSONObject?, key: String): Array<TagView> {
            val jsonArray = data?.optJSONArray(key) ?: return emptyArray()
            val list = mutableListOf<TagView?>()
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.opt(i) as JSONObject?
                list.add(TagView().decode(item))
            }
            // Drops the null results, so an array of three with one null element yields two tags.
            return list.filterNotNull().toTypedArray()
        }

        fun decode(data: JSONObject?): TagView? {
            return TagView().decode(data)
        }
    }
}
