/*
 * Turns JSON into sort or filter label models that hold an id and a name as observable properties;
 * the companion helpers decode one object, or every element of a named array, through the instance
 * decode.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.model

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable

class SearchSortFilterLabelView : JsonSerializable<SearchSortFilterLabelView> {

    var id: String by observable("")
    var name: String by observable("")

    /**
     * Builds and returns a new instance instead of filling this one, so the receiver only acts as
     * a factory; null data leaves both fields as empty strings rather than returning null.
     */
    override fun decode(data: JSONObject?): SearchSortFilterLabelView? {
        return SearchSortFilterLabelView().apply {
            id = data?.optString("id") ?: ""
            name = data?.optString("name") ?: ""
        }
    }

    companion object {
        fun decodeList(data: JSONObject?, key: String): Array<SearchSortFilterLabelView> {
            // Null data or an absent array gives an empty array, so callers never get null.
            val jsonArray = data?.optJSONArray(key) ?: return emptyArray()
            val list = mutableListOf<SearchSortFilterLabelView?>()
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.opt(i) as JSONObject?
                list.add(SearchSortFilterLabelView().decode(item))
            }
            return list.filterNotNull().toTypedArray()
        }

        fun decode(data: JSONObject?): SearchSortFilterLabelView? {
            return SearchSortFilterLabelView().decode(data)
        }
    }
}
