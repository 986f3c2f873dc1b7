/*
 * Decodes a response holding a referId and a commentList array into a model with observable
 * fields, delegating each list entry to UserTrendsCommentItemModel.decodeList.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList

class UserTrendsCommentModel : JsonSerializable<UserTrendsCommentModel> {
    internal var referId by observable("")
    internal var commentList by observableList<UserTrendsCommentItemModel>()

    /**
     * Unlike the item decode, null data still returns a model, with referId empty and commentList
     * empty.
     */
    override fun decode(data: JSONObject?): UserTrendsCommentModel? {
        val model = UserTrendsCommentModel()
        val commentListData =  UserTrendsCommentItemModel.decodeList(data, "commentList").toList()
        // The elvis fallback only applies when data itself is null.
        model.referId = data?.optString("referId") ?: ""
        model.commentList.addAll(commentListData)
        return model
    }

    companion object {
        fun decode(data: JSONObject?): UserTrendsCommentModel? = UserTrendsCommentModel().decode(data)
    }

}
