package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.view

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.reactive.handler.observable

/** Which collection (type and name) a folder list shows, and the trace id its reports carry. */
class FoldersListViewAttr : ComposeAttr() {
    @set:JvmName("assignCollectionTypes")
    var collectionTypes by observable(0)
    @set:JvmName("assignCollectionName")
    var collectionName by observable("")
    @set:JvmName("assignTraceId")
    var traceId by observable("")

    fun setCollectionTypes(types: Int) {
        collectionTypes = types
    }

    fun setCollectionName(name: String) {
        collectionName = name
    }

    fun setTraceId(id: String) {
        traceId = id
    }
}
