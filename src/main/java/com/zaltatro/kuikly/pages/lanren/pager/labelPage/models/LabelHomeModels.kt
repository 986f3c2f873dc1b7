package com.zaltatro.kuikly.pages.lanren.pager.labelPage.models

import com.zaltatro.kuikly.pages.lanren.network.objects
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** A book or programme under a label: cover, names, a tag, its heat (0 to 100) and play count. */
class LabelItem2 {
    var id: Long = 0
    var name: String = ""
    var subName: String = ""
    var fallbackName: String = ""
    var coverUrl: String = ""
    var tagText: String = ""
    var heat: Int = 0
    var play: Long = 0

    fun heatPercent(): Int = heat
    fun playCount(): Long = play

    companion object {
        fun fromJson(json: JSONObject) = LabelItem2().apply {
            id = json.optLong("id")
            name = json.optString("name")
            subName = json.optString("subName")
            fallbackName = json.optString("fallbackName")
            coverUrl = json.optString("cover")
            tagText = json.optString("tag")
            heat = json.optInt("hotPercent")
            play = json.optLong("play")
        }
    }
}

/** A filter of the label home (e.g. the sort order) with its choices. */
class FilterGroup {
    var name: String = ""
    var items: MutableList<LabelItem>? = null

    fun filterHeads(): List<FilterHead> = items.orEmpty().map { FilterHead(it.id, it.name) }

    companion object {
        fun fromJson(json: JSONObject) = FilterGroup().apply {
            name = json.optString("name")
            items = json.optJSONArray("items").objects().map { LabelItem.fromJson(it) }.toMutableList()
        }
    }
}

/** One choice of a filter: the label id it stands for and its name. */
class FilterHead(val id: Long, val name: String) {
    // The filter panel reads the head under these names.
    val labelId: Int get() = id.toInt()
    val filterName: String get() = name
}

/** The label itself: its name, cover and how many follow it. */
class LabelDetail {
    var id: Long = 0
    var name: String = ""
    var cover: String = ""
    var followCount: Long = 0
    var followStatus: Int = 0

    companion object {
        fun fromJson(json: JSONObject) = LabelDetail().apply {
            id = json.optLong("id")
            name = json.optString("name")
            cover = json.optString("cover")
            followCount = json.optLong("followCount")
            followStatus = json.optInt("followStatus")
        }
    }
}

/** Whether the user follows a label ([followStatus] 1) and how many others do. */
class FollowInfo {
    var followCount: Long = 0
    var followStatus: Int = 0

    companion object {
        fun fromJson(json: JSONObject) = FollowInfo().apply {
            followCount = json.optLong("followCount")
            followStatus = json.optInt("followStatus")
        }
    }
}

/** One page of the label home: its filters, its books and how many books there are in all. */
class LabelPageData {
    var filterGroups: List<FilterGroup> = emptyList()
    var books: List<LabelItem2> = emptyList()
    var totalCount: Int = 0

    companion object {
        fun fromJson(json: JSONObject) = LabelPageData().apply {
            filterGroups = json.optJSONArray("filterGroups").objects().map { FilterGroup.fromJson(it) }
            books = json.optJSONArray("list").objects().map { LabelItem2.fromJson(it) }
            totalCount = json.optInt("count")
        }
    }
}

/** The label groups of a label list. */
class LabelListResult(val items: List<LabelItem>)
