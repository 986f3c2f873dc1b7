package com.zaltatro.kuikly.pages.lanren.data.resource

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** One tag of a resource (e.g. its category). */
data class ContentTag(val name: String? = null)

/** A recommended book or program: its id and kind, name, cover, plays, type name and tags. */
data class RecommendEntity(
    val id: Long = 0L,
    val entityType: Int = 0,
    val name: String? = null,
    val cover: String? = null,
    val playCount: Long = 0L,
    val typeName: String? = null,
    val contentTags: List<ContentTag>? = null,
) {
    companion object {
        fun fromJson(o: JSONObject): RecommendEntity {
            val tags = o.optJSONArray("contentTags")?.let { array ->
                List(array.length()) { i -> ContentTag(array.optJSONObject(i)?.optString("name")) }
            }
            return RecommendEntity(
                id = o.optLong("id"),
                entityType = o.optInt("entityType"),
                name = o.optString("name"),
                cover = o.optString("cover"),
                playCount = o.optLong("playCount"),
                typeName = o.optString("typeName"),
                contentTags = tags,
            )
        }
    }
}
