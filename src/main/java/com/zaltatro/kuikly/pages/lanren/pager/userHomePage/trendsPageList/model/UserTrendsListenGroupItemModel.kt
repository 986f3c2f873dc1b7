/*
 * Decodes one listen group post from JSON into observable fields that a list row can bind to, and
 * also decodes an array of such posts. The member decode builds a fresh instance, and the
 * companion functions call it on a throwaway instance.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable

/** A post the user made in a listen group (club), with the resource it links to. */
class UserTrendsListenGroupItemModel : JsonSerializable<UserTrendsListenGroupItemModel> {
    internal var postId by observable(0L)
    internal var postType by observable(UserPostType.NORMAL)
    internal var postTitle by observable("")
    internal var postContent by observable("")
    internal var postCover by observable("")
    internal var groupName by observable("")
    internal var cover by observable("")
    internal var nickName by observable("")
    internal var lastModify by observable(0L)
    internal var ipArea by observable("")
    internal var entityId by observable(0L)
    internal var entityType by observable(BaseEntityType.UNKNOWN)
    internal var entityName by observable("")
    internal var entityCover by observable("")

    /**
     * Returns a new model and leaves the receiver untouched; null data gives null.
     */
    override fun decode(data: JSONObject?): UserTrendsListenGroupItemModel? {
        if (data == null) return null
        val model = UserTrendsListenGroupItemModel()
        // Each field falls back to 0 or an empty string when its key is missing.
        model.postId = data.optLong("postId", 0)
        // Integer codes are mapped to enums by UserPostType.from and BaseEntityType.fromValue. A
        // missing code is read as 0 before the mapping.
        model.postType = UserPostType.from(data.optInt("postType"))
        model.postTitle = data.optString("postTitle", "")
        model.postContent = data.optString("postContent", "")
        model.postCover = data.optString("postCover", "")
        model.groupName = data.optString("groupName", "")
        model.cover = data.optString("cover", "")
        model.nickName = data.optString("nickName", "")
        model.lastModify = data.optLong("lastModify", 0)
        model.ipArea = data.optString("ipArea", "")
        model.entityId = data.optLong("entityId", 0)
        model.entityType = BaseEntityType.fromValue(data.optInt("entityType"))
        model.entityName = data.optString("entityName", "")
        model.entityCover = data.optString("entityCover", "")
        return model
    }

    companion object {
        fun decode(data: JSONObject?): UserTrendsListenGroupItemModel? = UserTrendsListenGroupItemModel().decode(data)

        fun decodeList(data: JSONObject?, key: String): List<UserTrendsListenGroupItemModel> {
            // Null data or a missing key yields an empty list.
            val jsonArray = data?.optJSONArray(key) ?: return emptyList()
            // Entries that are not JSON objects give null from optJSONObject and are dropped, so
            // the result can be shorter than the array.
            return (0 until jsonArray.length()).mapNotNull { decode(jsonArray.optJSONObject(it)) }
        }
    }
}
