/*
 * Decodes a listening-club entry (group id, name, cover, user count) from a JSONObject; the
 * companion decode is the entry point and forwards to the instance method on a default object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

data class AnchorListenClubEnter(
    val groupId: Long = 0,
    val groupName: String = "",
    val cover: String = "",
    val userCount: Int = 0
) : JsonSerializable<AnchorListenClubEnter> {

    /**
     * Null input gives null, missing keys fall back to the opt defaults, and any exception is
     * logged and turned into null instead of being thrown.
     */
    override fun decode(data: JSONObject?): AnchorListenClubEnter? {
        if (data == null) return null
        return try {
            AnchorListenClubEnter(
                groupId = data.optLong("groupId"),
                groupName = data.optString("groupName"),
                cover = data.optString("cover"),
                userCount = data.optInt("userCount")
            )
        } catch (e: Exception) {
            KLog.e("AnchorListenClubEnter", "decode error ${e.message}")
            null
        }
    }

    companion object {
        fun decode(data: JSONObject?): AnchorListenClubEnter? {
            return AnchorListenClubEnter().decode(data)
        }
    }
}
