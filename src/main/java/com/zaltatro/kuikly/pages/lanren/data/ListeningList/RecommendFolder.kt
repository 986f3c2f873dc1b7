/*
 * Holds one folder entry read from a JSON object; fromJson copies each field from its camel-case
 * key, and a missing number reads as 0 through optLong or optInt.
 */
package com.zaltatro.kuikly.pages.lanren.data.ListeningList

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** One recommended listening folder (a user's list of books), as the folder list answers it. */
class RecommendFolder {
    var folder_Id: Long = 0
    var name_: String = ""
    var head_Pic: String = ""
    var user_Id: Long = 0
    var nick_Name: String = ""
    var refer_Id: Long = 0
    var type: Int = 0
    var collection_Count: Long = 0
    var entity_Count: Long = 0
    var entity_List: List<JSONObject>? = null

    companion object {
        fun fromJson(json: JSONObject): RecommendFolder = RecommendFolder().apply {
            folder_Id = json.optLong("folderId")
            name_ = json.optString("name")
            head_Pic = json.optString("headPic")
            user_Id = json.optLong("userId")
            nick_Name = json.optString("nickName")
            refer_Id = json.optLong("referId")
            type = json.optInt("type")
            collection_Count = json.optLong("collectionCount")
            entity_Count = json.optLong("entityCount")
            // The list stays null when "entityList" is absent, and entries that are not JSON
            // objects are dropped, so a three-element array holding one string gives two entries.
            entity_List = json.optJSONArray("entityList")?.let { arr ->
                (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
            }
        }
    }
}
