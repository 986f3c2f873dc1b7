package com.zaltatro.kuikly.pages.lanren.pager.labelPage.models

import com.zaltatro.kuikly.pages.lanren.network.objects
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** One ranking (a tab of the ranking pages): its id, the rank list it shows and its name. */
class RankingInfo {
    var id: Int = 0
    var rankId: Long = 0
    var name: String = ""

    fun rankId(): Long = rankId
    fun name(): String = name

    fun toJson(): JSONObject = JSONObject().put("id", id).put("rankId", rankId).put("name", name)

    companion object {
        fun fromJson(json: JSONObject) = RankingInfo().apply {
            id = json.optInt("id")
            rankId = json.optLong("rankId")
            name = json.optString("name")
        }
    }
}

/** The group the rankings belong to: its name and the picture behind its header. */
class RankingsGroupInfo {
    var id: Int = 0
    var name: String = ""
    var cover: String = ""

    fun toJson(): JSONObject = JSONObject().put("id", id).put("name", name).put("cover", cover)

    companion object {
        fun fromJson(json: JSONObject?) = RankingsGroupInfo().apply {
            if (json == null) return@apply
            id = json.optInt("id")
            name = json.optString("name")
            cover = json.optString("cover")
        }
    }
}

/** A ranking group with its rankings, as one page hands it to another ("rankGroup" parameter). */
class RankingsGroupListItem(val groupInfo: RankingsGroupInfo, val rankings: List<RankingInfo>) {

    fun toJson(): JSONObject {
        val arr = com.tencent.kuikly.core.nvi.serialization.json.JSONArray()
        rankings.forEach { arr.put(it.toJson()) }
        return JSONObject().put("groupInfo", groupInfo.toJson()).put("rankings", arr)
    }

    companion object {
        fun fromJson(json: JSONObject) = RankingsGroupListItem(
            RankingsGroupInfo.fromJson(json.optJSONObject("groupInfo")),
            json.optJSONArray("rankings").objects().map { RankingInfo.fromJson(it) },
        )

        fun fromJson(json: String): RankingsGroupListItem = fromJson(JSONObject(json))
    }
}

/** The rankings of a group with the header pictures of its tabs. */
class RankGroup(val rankings: List<RankingInfo>, val bgImageNames: List<String>)
