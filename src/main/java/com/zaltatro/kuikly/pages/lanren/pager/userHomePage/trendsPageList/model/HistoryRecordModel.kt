/*
 * Decodes a history-record response into a model whose code, message and data list are reactive
 * observable properties that bound UI can follow.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList

/**
 * 历史记录模型
 */
class HistoryRecordModel : JsonSerializable<HistoryRecordModel> {
    var code: Long by observable(0L)
    var message: String by observable("")
    var data: ObservableList<HistoryRecordModelData> by observableList()

    /**
     * Always returns a new model and never null; with null input, code is 0 and message is empty,
     * and the list items come from HistoryRecordModelData.decodeList.
     */
    override fun decode(data: JSONObject?): HistoryRecordModel? {
        val model = HistoryRecordModel()
        val dataList = HistoryRecordModelData.Companion.decodeList(data, "data").toMutableList()
        model.code = data?.optLong("code") ?: 0L
        model.message = data?.optString("message") ?: ""
        // addAll appends the decoded items to the observable list rather than replacing the list.
        model.data.addAll(dataList)
        return model
    }

    companion object {
        fun decode(data: JSONObject?): HistoryRecordModel? {
            return HistoryRecordModel().decode(data)
        }
    }
}
