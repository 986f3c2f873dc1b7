package com.zaltatro.kuikly.pages.lanren.pager.labelPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * One entry of a rank list: a book ([resourceType] 1) or a programme, with its cover, author,
 * play count and heat (the share, 0 to 100, of the top entry's heat).
 */
class RankingItem {
    var resourceId: Long = 0
    var resourceType: Int = 0
    var title: String = ""
    var subtitle: String = ""
    var coverUrl: String = ""
    var avatarUrl: String = ""
    var author: String = ""
    var playCount: Long = 0
    var hotPercent: Int = 0

    fun itemId(): Long = resourceId
    fun type(): Int = resourceType
    fun title(): String = title
    fun name(): String = title
    fun coverUrl(): String = coverUrl
    fun author(): String = author
    fun hotPercent(): Int = hotPercent

    companion object {
        fun fromJson(json: JSONObject) = RankingItem().apply {
            resourceId = json.optLong("id")
            resourceType = json.optInt("type")
            title = json.optString("name")
            subtitle = json.optString("desc")
            coverUrl = json.optString("cover")
            avatarUrl = json.optString("avatar")
            author = json.optString("author")
            playCount = json.optLong("play")
            hotPercent = json.optInt("hotPercent")
        }
    }
}
