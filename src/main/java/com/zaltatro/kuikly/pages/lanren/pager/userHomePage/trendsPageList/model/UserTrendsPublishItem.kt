/*
 * Decodes a released book or programme from JSON into observable fields for a list row, plus two
 * fields that the list sets while showing it. As in the listen group model, the member decode
 * builds a fresh instance and the companion functions call it on a throwaway one.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable

/** A resource the user recently released (book or programme), with its play state in the list. */
class UserTrendsPublishItem : JsonSerializable<UserTrendsPublishItem> {
    internal var entityId by observable(0L)
    internal var entityType by observable(BaseEntityType.UNKNOWN)
    internal var entityName by observable("")
    internal var entityCover by observable("")
    internal var desc by observable("")
    internal var sections by observable(0)
    internal var sectionId by observable(0L)
    internal var sectionNum by observable(0L)
    internal var sectionName by observable("")
    internal var firstSectionName by observable("")
    internal var playTime by observable(0L)
    internal var hasPlayRecord by observable(false)
    internal var cover by observable("")
    internal var nickName by observable("")
    internal var lastModify by observable(0L)
    internal var ipArea by observable("")

    // List state, not sent by the server.
    internal var firstAppeared by observable(false)
    /**
     * decode reads neither this field nor firstAppeared, so a decoded item starts with both false.
     */
    internal var isPlaying by observable(false)

    /**
     * Null data gives null, and the receiver is never changed.
     */
    override fun decode(data: JSONObject?): UserTrendsPublishItem? {
        if (data == null) return null
        val model = UserTrendsPublishItem()
        // Missing keys fall back to the 0, false or empty string given in each call.
        model.entityId = data.optLong("entityId", 0)
        // The integer code is mapped through BaseEntityType.fromValue, and a missing code is read
        // as 0 first.
        model.entityType = BaseEntityType.fromValue(data.optInt("entityType"))
        model.entityName = data.optString("entityName", "")
        model.entityCover = data.optString("entityCover", "")
        model.desc = data.optString("desc", "")
        model.sections = data.optInt("sections", 0)
        model.sectionId = data.optLong("sectionId", 0)
        model.sectionNum = data.optLong("sectionNum", 0)
        model.sectionName = data.optString("sectionName", "")
        model.firstSectionName = data.optString("firstSectionName", "")
        model.playTime = data.optLong("playTime", 0)
        model.hasPlayRecord = data.optBoolean("hasPlayRecord", false)
        model.cover = data.optString("cover", "")
        model.nickName = data.optString("nickName", "")
        model.lastModify = data.optLong("lastModify", 0)
        model.ipArea = data.optString("ipArea", "")
        return model
    }

    companion object {
        fun decode(data: JSONObject?): UserTrendsPublishItem? = UserTrendsPublishItem().decode(data)

        fun decodeList(data: JSONObject?, key: String): List<UserTrendsPublishItem> {
            // Null data or a missing key yields an empty list.
            val jsonArray = data?.optJSONArray(key) ?: return emptyList()
            // Entries that are not objects give null and are dropped by mapNotNull.
            return (0 until jsonArray.length()).mapNotNull { decode(jsonArray.optJSONObject(it)) }
        }
    }
}
