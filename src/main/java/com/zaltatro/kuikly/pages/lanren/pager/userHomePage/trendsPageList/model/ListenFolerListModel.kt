/*
 * Models one page of listening folders, the decoded folder list plus a referId string, and serves
 * as its own JsonCodec2. Decoding hands the "list" array to JsonCodec with ListenFolderItemModel's
 * codec. Encoding reverses this through the same element codec.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import jsoncodec.JsonCodec
import jsoncodec.JsonCodec2
import jsoncodec.TypeReference

class ListenFolerListModel(
    val folderItemList: List<ListenFolderItemModel>? = null,
    var referId: String = "",
) {

    companion object : JsonCodec2<ListenFolerListModel> {
        override fun fromJson(json: String): ListenFolerListModel {
            val jsonObject = JSONObject(json)
            val jsonArray = jsonObject.optJSONArray("list")
            // A missing "list" key leaves folderItemList null instead of an empty list, so callers
            // can tell an absent list from an empty one.
            val folderList = if (jsonArray != null) {
                // Logs the raw array on every decode that has one.
                LogUtils.log("FolerListPager", "requestUserItemData $jsonArray")
                JsonCodec.decodeList(TypeReference(ListenFolderItemModel), jsonArray.toString())
            } else {
                null
            }
            val referId = jsonObject.optString("referId")
            return ListenFolerListModel(folderItemList = folderList, referId = referId)
        }

        override fun toJson(obj: ListenFolerListModel): String {
            val jsonObject = JSONObject()
            jsonObject.put("referId", obj.referId)
            // A null list writes no "list" key, so decoding the result gives null again.
            obj.folderItemList?.let { folderList ->
                val jsonArray = TypeReference(ListenFolderItemModel).toJson(folderList)
                // The encoded text is parsed back into a JSONArray so that it nests as an array
                // rather than as a quoted string.
                jsonObject.put("list", JSONArray(jsonArray))
            }
            return jsonObject.toString()
        }
    }
}
