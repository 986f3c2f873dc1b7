/*
 * Decodes one search tab's payload into its sort labels, its filter groups and the paging state in
 * referId, referIdEnd and point. Both lists are filled through the label and group decodeList
 * helpers, so absent keys leave them empty.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.model

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList

class SearchTabBaseView : JsonSerializable<SearchTabBaseView> {
    var sorts: ObservableList<SearchSortFilterLabelView> by observableList()
    var filters: ObservableList<SearchFilterGroupView> by observableList()
    var referId: String by observable("")
    var referIdEnd: Boolean by observable(false)
    var point: String by observable("")

    /**
     * Returns a new instance rather than updating this one; with null data the lists stay empty,
     * the strings are empty and referIdEnd is false.
     */
    override fun decode(data: JSONObject?): SearchTabBaseView? {
        return SearchTabBaseView().apply {
            sorts.addAll(SearchSortFilterLabelView.decodeList(data, "sorts").toList())
            filters.addAll(SearchFilterGroupView.decodeList(data, "filters").toList())
            referId = data?.optString("referId") ?: ""
            // "end" marks the last page of results
            referIdEnd = referId == "end"
            point = data?.optString("point") ?: ""
        }
    }

    companion object {
        fun decode(data: JSONObject?): SearchTabBaseView? {
            return SearchTabBaseView().decode(data)
        }
    }
}
