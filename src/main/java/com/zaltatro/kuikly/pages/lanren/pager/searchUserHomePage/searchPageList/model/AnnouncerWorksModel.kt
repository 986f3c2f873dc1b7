package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** One page of a user's works that match a search: the works and the paging info of the tab. */
class AnnouncerWorksModel {
    var bookAlbums: List<SearchResourceDetailView> = emptyList()
    var tabInfo: SearchTabBaseView = SearchTabBaseView()

    companion object {
        /** Reads {"bookAlbums": [...], "tabInfo": {...}}; missing parts stay empty. */
        fun decode(data: JSONObject?): AnnouncerWorksModel = AnnouncerWorksModel().apply {
            bookAlbums = SearchResourceDetailView.decodeList(data, "bookAlbums").toList()
            tabInfo = SearchTabBaseView.decode(data?.optJSONObject("tabInfo")) ?: SearchTabBaseView()
        }
    }
}
