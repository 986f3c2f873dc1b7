/*
 * Holds the follow feed's models and builds each one from a server JSON object. Each companion
 * fromJson makes a fresh instance and copies named fields into it with opt getters, so a missing
 * numeric field stays at 0 instead of failing. BookshelfDynamic keeps some fields private and
 * exposes them only through read-only getters, so after fromJson nothing outside the class can
 * change them.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * One entry of the follow feed: an announcer's or a label's new book or programme
 * ([entityType] 2 a programme, else a book), with who published it, when, and whether it plays.
 */
class BookshelfDynamic {
    var id: Long = 0
    var type: Int = 0
    var contentType: Int = 0
    var entityId: Long = 0
    var entityType: Int = 0
    var name: String? = null
    var description: String? = null
    var avatarUrl: String? = null
    var updateTime: Long = 0
    var isPlaying: Boolean = false
    /**
     * Private and set only by fromJson; read through coverUrl and the getters below, which keep
     * these values read-only outside the class.
     */
    private var cover: String = ""
    private var nick: String? = null
    private var announcer: Long = 0
    private var label: Long = 0
    private var media: Long = 0
    private var mediaTitle: String = ""
    private var group: String = ""

    fun coverUrl(): String = cover
    fun nickName(): String? = nick
    fun announcerId(): Long = announcer
    fun labelId(): Long = label
    fun mediaId(): Long = media
    fun mediaName(): String = mediaTitle
    fun groupValue(): String = group
    /**
     * Joins type, id and entityId with dashes: type 1, id 5 and entityId 9 give "1-5-9", and the
     * same id under another type gives a different key.
     */
    fun diffKey(): String = "$type-$id-$entityId"

    companion object {
        fun fromJson(json: JSONObject) = BookshelfDynamic().apply {
            id = json.optLong("id")
            type = json.optInt("type")
            contentType = json.optInt("contentType")
            entityId = json.optLong("entityId")
            entityType = json.optInt("entityType")
            name = json.optString("name")
            description = json.optString("desc")
            avatarUrl = json.optString("avatar")
            updateTime = json.optLong("updateTime")
            cover = json.optString("cover")
            nick = json.optString("nickName")
            announcer = json.optLong("announcerId")
            label = json.optLong("labelId")
            media = json.optLong("mediaId")
            mediaTitle = json.optString("mediaName")
            group = json.optString("group")
        }
    }
}

/** A followed label. */
class FollowLabel {
    var id: Long = 0
    var text: String = ""
    var title: String = ""

    fun labelId(): Long = id

    /** What tells two labels apart in a list diff. */
    val key: Long get() = id

    companion object {
        fun fromJson(json: JSONObject) = FollowLabel().apply {
            id = json.optLong("id")
            text = json.optString("name")
            // text and title both read the same "name" field, so after fromJson they hold the same
            // string.
            title = json.optString("name")
        }
    }
}

/** A followed announcer. */
class AnnouncerInfo {
    var id: Long = 0
    var name: String? = null
    var avatarUrl: String? = null

    companion object {
        fun fromJson(json: JSONObject) = AnnouncerInfo().apply {
            id = json.optLong("id")
            name = json.optString("name")
            avatarUrl = json.optString("avatar")
        }
    }
}
