/*
 * Turns a page response into an observable postList and its referId cursor, reusing
 * UserTrendsListenGroupItemModel for each entry.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList

/** One page of the user's listen group posts and the referId of the next page. */
class UserTrendsListenGroupModel : JsonSerializable<UserTrendsListenGroupModel> {
    internal var referId by observable("")
    internal var postList by observableList<UserTrendsListenGroupItemModel>()

    /**
     * Never returns null: null data gives an empty referId and an empty postList.
     */
    override fun decode(data: JSONObject?): UserTrendsListenGroupModel? {
        val model = UserTrendsListenGroupModel()
        model.referId = data?.optString("referId") ?: ""
        // Posts are appended to the new model's observable list, and entries that fail to decode
        // are left out.
        model.postList.addAll(UserTrendsListenGroupItemModel.decodeList(data, "postList"))
        return model
    }

    companion object {
        fun decode(data: JSONObject?): UserTrendsListenGroupModel? = UserTrendsListenGroupModel().decode(data)
    }
}
