/*
 * Holds one search filter group, an id plus its filter labels, in reactive properties and builds
 * it from JSON. The companion's decodeList walks a named JSON array and calls the instance decode
 * on each element. That decode fills a fresh object rather than the receiver, and hands label
 * decoding to SearchSortFilterLabelView.decodeList under the same JSON object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.model

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList

class SearchFilterGroupView : JsonSerializable<SearchFilterGroupView> {
    var groupId by observable("")
    var filterLabels by observableList<SearchSortFilterLabelView>()

    /**
     * Never returns null: a null data still yields a group with an empty groupId and no labels, so
     * filterNotNull in decodeList keeps every element.
     */
    override fun decode(data: JSONObject?): SearchFilterGroupView? {
        val self = SearchFilterGroupView()
        self.groupId = data?.optString("groupId").orEmpty()
        self.filterLabels.addAll(
            SearchSortFilterLabelView.decodeList(data, key = "filterLabels").asList()
        )
        return self
    }

    companion object {
        fun decodeList(data: JSONObject?, key: String): Array<SearchFilterGroupView> {
            val array = data?.optJSONArray(key) ?: return emptyArray()
            return ArrayList<SearchFilterGroupView?>().apply {
                for (i in 0 until array.length()) {
                    add(SearchFilterGroupView().decode(array.opt(i) as JSONObject?))
                }
            }.filterNotNull().toTypedArray()
        }

        fun decode(data: JSONObject?): SearchFilterGroupView? {
            return SearchFilterGroupView().decode(data)
        }
    }
}
