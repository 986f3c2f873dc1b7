/*
 * Describes one listening folder as an immutable value whose constructor defaults cover every
 * field. The companion object is its JsonCodec2, turning a JSON string into a model and back under
 * the same six keys, so a round trip keeps all fields. ListenFolerListModel uses this companion as
 * the element codec for its folder list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import jsoncodec.JsonCodec2

class ListenFolderItemModel(
    val folderId: Long = 0,
    val name: String = "",
    val collectionCount: Long = 0,
    val entityCount: Long = 0,
    val headPic: String = "",
    val folderType: Int = 0,
) {
    /**
     * Being the codec, the companion can be passed wherever a JsonCodec2 of this type is expected,
     * for example TypeReference(ListenFolderItemModel).
     */
    companion object : JsonCodec2<ListenFolderItemModel> {
        /**
         * Each field is read with an opt accessor, so an absent key falls back to that accessor's
         * default instead of throwing.
         */
        override fun fromJson(json: String): ListenFolderItemModel {
            val jsonObject = JSONObject(json)
            val folderId: Long = jsonObject.optLong("folderId")
            val name: String = jsonObject.optString("name")
            val headPic: String = jsonObject.optString("headPic")
            val collectionCount: Long = jsonObject.optLong("collectionCount")
            val entityCount: Long = jsonObject.optLong("entityCount")
            val folderType: Int = jsonObject.optInt("folderType")
            return ListenFolderItemModel(
                folderId = folderId,
                name = name,
                headPic = headPic,
                collectionCount = collectionCount,
                entityCount = entityCount,
                folderType = folderType
            )
        }

        /**
         * Builds a fresh JSONObject on each call and writes every field, including defaults.
         */
        override fun toJson(obj: ListenFolderItemModel): String {
            val jsonObject = JSONObject()
            jsonObject.put("folderId", obj.folderId)
            jsonObject.put("name", obj.name)
            jsonObject.put("headPic", obj.headPic)
            jsonObject.put("collectionCount", obj.collectionCount)
            jsonObject.put("entityCount", obj.entityCount)
            jsonObject.put("folderType", obj.folderType)
            return jsonObject.toString()
        }
    }
}
