package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * A privilege card of a level: its kind (type, cardType), title, subtitle and icon, and the uri it
 * opens.
 */
class PrivilegeCardModule(
    var id: Long = 0L,
    var type: String = "",
    var cardType: String = "",
    var title: String = "",
    var subtitle: String = "",
    var icon: String = "",
    var uri: String = "",
) {
    /** The card's kind under the name the card pieces read it by. */
    val moduleType: String get() = cardType

    fun encode(): JSONObject = JSONObject().put("id", id).put("type", type).put("cardType", cardType)
        .put("title", title).put("subtitle", subtitle).put("icon", icon).put("uri", uri)

    companion object {
        fun decode(json: JSONObject): PrivilegeCardModule = PrivilegeCardModule(
            json.optLong("id"), json.optString("type"), json.optString("cardType"), json.optString("title"),
            json.optString("subtitle"), json.optString("icon"), json.optString("uri"),
        )
    }
}
