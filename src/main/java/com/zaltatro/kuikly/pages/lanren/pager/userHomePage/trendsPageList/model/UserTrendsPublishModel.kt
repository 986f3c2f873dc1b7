/*
 * Turns a page response into an observable publishList and its referId cursor, reusing
 * UserTrendsPublishItem for each entry.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList

/** One page of the user's recent releases and the referId of the next page. */
class UserTrendsPublishModel : JsonSerializable<UserTrendsPublishModel> {
    internal var referId by observable("")
    internal var publishList by observableList<UserTrendsPublishItem>()

    /**
     * Always returns a model: null data gives an empty referId and an empty publishList.
     */
    override fun decode(data: JSONObject?): UserTrendsPublishModel? {
        val model = UserTrendsPublishModel()
        model.referId = data?.optString("referId") ?: ""
        // Only entries that decode to an item are appended, so the list may be shorter than the
        // JSON array.
        model.publishList.addAll(UserTrendsPublishItem.decodeList(data, "publishList"))
        return model
    }

    companion object {
        fun decode(data: JSONObject?): UserTrendsPublishModel? = UserTrendsPublishModel().decode(data)
    }
}
