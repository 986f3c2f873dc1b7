/*
 * Holds the listening-list page's load state, its tab collections and its recommended folders, and
 * fills them from two server requests made through the bridge. loadHeaderData fills the
 * collections, and loadFolderList pages through the recommended folders and then sets the page
 * state. Because that state reads the collections too, loading the header first lets an empty
 * folder list still count as loaded. requestFolders hands one collection's folders to its callback
 * and leaves the shared lists untouched.
 */
package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.zaltatro.kuikly.pages.lanren.base.PageStateType
import com.zaltatro.kuikly.pages.lanren.data.ListeningList.RecommendFolder
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.objects
import com.zaltatro.kuikly.pages.lanren.network.requestData

/**
 * The listening-list page's data: the collections (tabs) from the header request and the
 * recommended folders, both asked of the server through the host's native request.
 */
class RecommendFoldersModule(private val bridge: LRBridgeModule) {
    private var state by observable(PageStateType.IS_LOADING)
    val pageState: PageStateType get() = state
    val recommendFolders: ObservableList<RecommendFolder> by observableList()
    private val collections: ObservableList<RecommendFolder2> by observableList()

    fun setPageState(state: PageStateType) {
        this.state = state
    }

    /** The collections shown as tabs. */
    fun folders(): ObservableList<RecommendFolder2> = collections

    /** The collections the tabs show. */
    val folderList: ObservableList<RecommendFolder2> get() = collections

    suspend fun loadHeaderData(refresh: Boolean) {
        val list = bridge.requestData(HEADER_URL).optJSONArray("list").objects().map { RecommendFolder2.fromJson(it) }
        // With refresh the tabs are replaced; without it the new ones are appended, so a second
        // call adds them again.
        if (refresh) collections.clear()
        collections.addAll(list)
    }

    suspend fun loadFolderList(refresh: Boolean) {
        // The first page, or any refresh, starts from 0; after that the next page starts after the
        // last loaded folder's refer_Id.
        val lastId = if (refresh || recommendFolders.isEmpty()) 0L else recommendFolders.last().refer_Id
        val list = fetchFolders(lastId, 0, PAGE_SIZE)
        // The list is cleared only after the fetch returns, so a failed request leaves the old
        // folders in place.
        if (refresh) recommendFolders.clear()
        recommendFolders.addAll(list)
        // No data only when both lists are empty; if either has an entry, the page counts as
        // loaded.
        state = if (recommendFolders.isEmpty() && collections.isEmpty()) PageStateType.IS_NO_DATA else PageStateType.LOAD_SUCCESS
    }

    /** The folders of collection [collectionTypes] after [lastId] (0 for the first page). */
    suspend fun requestFolders(lastId: Long, collectionTypes: Int, size: Int, callback: (List<RecommendFolder>) -> Unit) {
        callback(fetchFolders(lastId, collectionTypes, size))
    }

    private suspend fun fetchFolders(lastId: Long, collectionTypes: Int, size: Int): List<RecommendFolder> {
        val params = JSONObject().put("referId", lastId).put("collectionTypes", collectionTypes).put("size", size)
        return bridge.requestData(FOLDERS_URL, params).optJSONArray("list").objects().map { RecommendFolder.fromJson(it) }
    }

    companion object {
        const val HEADER_URL = "/yyting/listenlist/collections"
        const val FOLDERS_URL = "/yyting/listenlist/folders"
        private const val PAGE_SIZE = 20
    }
}
