package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.follow

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.network.NetworkError
import com.zaltatro.kuikly.pages.lanren.network.objects
import com.zaltatro.kuikly.pages.lanren.network.requestData
import com.zaltatro.kuikly.pages.lanren.utils.CountFormatter

/** What the user follows: the first announcers and labels, and how many of each in all. */
class FollowInfoModel(
    val items: List<AnnouncerInfo>?,
    val labels: List<FollowLabel>?,
    val announcerCount: Long?,
    val labelCount: Long?
) {
    companion object {
        fun fromJson(json: JSONObject) = FollowInfoModel(
            json.optJSONArray("announcers")?.objects()?.map { AnnouncerInfo.fromJson(it) },
            json.optJSONArray("labels")?.objects()?.map { FollowLabel.fromJson(it) },
            if (json.has("announcerCount")) json.optLong("announcerCount") else null,
            if (json.has("labelCount")) json.optLong("labelCount") else null
        )
    }
}

/** One page of the follow feed and the cursor of the next ("" or "END" when none follows). */
class FollowDynamicPage(val list: List<BookshelfDynamic>?, val cursor: String?)

/** Which feed row plays: its entity, its row and its tab ("announcer" or "label"). */
class PlayingItemInfo(val entityId: Long?, val index: Int, val type: String)

/** The time a feed row shows for when it was updated. */
object FollowDynamicFormatter {
    fun formatTime(updateTime: Long): String = if (updateTime <= 0) "" else CountFormatter.formatDate(updateTime, false)
}

/** Loads what the user follows from the server, through the page's bridge. */
class FollowInfoViewModel(private val page: BasePage) {
    /** Throws NetworkError.EmptyData when the server answers without data. */
    suspend fun loadFollowInfo(referId: String?): FollowInfoModel {
        val params = JSONObject().put("referId", referId ?: "")
        val data = page.lrBridgeModule.requestData(INFO_URL, params)
        if (data.length() == 0) throw NetworkError.EmptyData()
        return FollowInfoModel.fromJson(data)
    }

    companion object {
        const val INFO_URL = "/yyting/bookshelf/follow/info"
    }
}

/** Loads the follow feed, the announcers' (type 1) and the labels' (type 2), page by page. */
class FollowDynamicViewModel(private val page: BasePage) {
    suspend fun loadAnnouncerDynamic(limit: Int, referId: String?) = loadMoreDynamic(1, limit, referId ?: "")

    suspend fun loadLabelDynamic(limit: Int, referId: String?) = loadMoreDynamic(2, limit, referId ?: "")

    suspend fun loadMoreDynamic(type: Int, limit: Int, referId: String): FollowDynamicPage {
        val params = JSONObject().put("type", type).put("size", limit).put("referId", referId)
        val data = page.lrBridgeModule.requestData(DYNAMIC_URL, params)
        return FollowDynamicPage(
            data.optJSONArray("list").objects().map { BookshelfDynamic.fromJson(it) },
            data.optString("referId")
        )
    }

    companion object {
        const val DYNAMIC_URL = "/yyting/bookshelf/follow/dynamic"
    }
}
