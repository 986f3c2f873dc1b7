/*
 * Parses one page of a user's works: the item list under "works" plus paging info from
 * "moduleInfo".
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList

class UserPageBookModel : JsonSerializable<UserPageBookModel> {

    companion object {
        /** 模型解析 */
        fun decode(data: JSONObject?): UserPageBookModel = UserPageBookModel().decode(data)!!
    }

    override fun decode(data: JSONObject?): UserPageBookModel? {
        val model = UserPageBookModel()
        // Null data leaves books empty, since decodeList then returns an empty array.
        model.books.addAll(UserPageBookItemModel.decodeList(data, "works").toList())
        // Null data or a missing moduleInfo gives page 0, not the field default of 1.
        model.page = data?.optJSONObject("moduleInfo")?.optInt("currentPage") ?: 0
        model.referId = data?.optJSONObject("moduleInfo")?.optString("referId") ?: ""
        return model
    }

    var books by observableList<UserPageBookItemModel>()

    var page by observable(1)

    /**
     * Unlike the other fields, this is a plain property, not an observable delegate.
     */
    var referId = ""
}
