/*
 * One entry of a ranking, decoded from a JSON object. As a data class it gets value equality and
 * copy; only isFollow is mutable, so follow state can change in place after decoding.
 */
package com.zaltatro.kuikly.data.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

data class RankUser(
    val nickName: String = "",
    val mysticStatus: Int = 0,
    val userLogo: String = "",
    val roomId: Long = 0,
    val fxId: Long = 0,
    val kgId: Long = 0,
    val rank: Int = 0,
    val primary: String = "0",
    val richLevel: Int = 0,
    val starLevel: Int = 0,
    var isFollow: Int = 0
) {
    /**
     * Ignores the receiver and builds a new instance. primary takes the JSON string, so the "0"
     * constructor default applies only to instances not built here.
     */
    fun decode(data: JSONObject): RankUser {
        return RankUser(
            nickName = data.optString("nickName"),
            userLogo = data.optString("userLogo"),
            mysticStatus = data.optInt("mysticStatus"),
            roomId = data.optLong("roomId"),
            fxId = data.optLong("fxId"),
            kgId = data.optLong("kgId"),
            rank = data.optInt("rank"),
            primary = data.optString("primary"),
            richLevel = data.optInt("richLevel"),
            starLevel = data.optInt("starLevel"),
            isFollow = data.optInt("isFollow")
        )
    }
}
