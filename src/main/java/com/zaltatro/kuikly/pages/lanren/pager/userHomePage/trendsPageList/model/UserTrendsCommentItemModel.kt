/*
 * Holds a comment's own fields together with the entity it refers to, each as an observable
 * property whose changes can be watched. decode builds a new instance from a JSON object, using
 * zero, empty string or false for keys that are absent. The companion's decodeList walks a named
 * JSON array, decodes each element through decode, and drops elements that decode to null. The
 * like property reads and writes isLike, so both names share one observable value.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable

class UserTrendsCommentItemModel : JsonSerializable<UserTrendsCommentItemModel> {
    //动态评论相关------------------------------------

    internal var commentId by observable(0L)
    internal var commentContent by observable("")
    internal var lastModify by observable(0L)
    internal var nickName by observable("")
    internal var userId by observable(0L)
    internal var replyUserId by observable(0L)
    internal var replyNickName by observable("")
    internal var cover by observable("")
    internal var isLike by observable(false)
    /** The view model's name for isLike. */
    internal var like: Boolean
        @JvmName("likeFlag") get() = isLike
        @JvmName("assignLike")
        set(value) {
            isLike = value
        }
    internal var ipArea by observable("")

    //动态相关--------------------------------------
    // 基础实体类型
    internal var entityId by observable(0L)

    internal var entityType by observable(BaseEntityType.UNKNOWN)

    internal var entityName by observable("")

    internal var entityCover by observable("")

    internal var playCount by observable(0L)

    /**
     * 关联实体状态
     */
    internal var entityState by observable(0)

    /**
     * Ignores the receiver's fields and always returns a fresh instance; null input yields null
     * rather than an empty model.
     */
    override fun decode(data: JSONObject?): UserTrendsCommentItemModel? {
        if (data == null) return null
        val model = UserTrendsCommentItemModel()
        model.commentId = data.optLong("commentId", 0)
        model.commentContent = data.optString("commentContent", "")
        model.lastModify = data.optLong("lastModify", 0)
        model.nickName = data.optString("nickName", "")
        model.userId = data.optLong("userId", 0)
        model.replyUserId = data.optLong("replyUserId", 0)
        model.replyNickName = data.optString("replyNickName", "")
        model.cover = data.optString("cover", "")
        model.isLike = data.optBoolean("isLike", false)
        model.ipArea = data.optString("ipArea", "")

        model.entityId = data.optLong("entityId", 0)
        // The raw int goes through BaseEntityType.fromValue instead of being stored directly, and
        // unlike the other fields no fallback is passed to optInt.
        model.entityType = BaseEntityType.fromValue(data.optInt("entityType"))
        model.entityName = data.optString("entityName", "")
        model.entityCover = data.optString("entityCover", "")
        model.playCount = data.optLong("playCount", 0)
        model.entityState = data.optInt("entityState", 0)

        return model
    }

    companion object {
        fun decodeList(data: JSONObject?, key: String): Array<UserTrendsCommentItemModel> {
            // A null object or a missing key yields an empty array.
            val jsonArray = data?.optJSONArray(key) ?: return emptyArray()
            val decodedList = mutableListOf<UserTrendsCommentItemModel?>()
            for (index in 0 until jsonArray.length()) {
                // A null element passes this nullable cast and decodes to null; an element of any
                // other non-object type makes the cast throw.
                val jsonObject = jsonArray.opt(index) as JSONObject?
                val decodedModel = decode(jsonObject)
                decodedList.add(decodedModel)
            }
            // Nulls are removed with order kept, e.g. three elements with one null give two
            // models.
            return decodedList.filterNotNull().toTypedArray()
        }

        fun decode(data: JSONObject?): UserTrendsCommentItemModel? = UserTrendsCommentItemModel().decode(data)
    }

}
