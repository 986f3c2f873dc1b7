/*
 * Parses the decoration list from a JSON string, turning each entry of items into a VipEquipment.
 * Absent fields take the optLong, optInt and optString defaults.
 */
package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** The decorations the member's levels unlock, with the id (version) of this list. */
class VipEquipmentList(
    var id: Long = 0L,
    var items: List<VipEquipment> = emptyList(),
) {
    companion object {
        fun fromJson(json: String): VipEquipmentList {
            val data = JSONObject(json)
            return VipEquipmentList(
                id = data.optLong("id"),
                items = data.optJSONArray("items").decodeEach {
                    // The arguments are positional in constructor order, so swapping the two
                    // adjacent Int reads would silently mix up level and equipType.
                    VipEquipment(it.optLong("id"), it.optInt("level"), it.optInt("equipType"), it.optString("type"), it.optInt("available"), it.optString("picUrl"))
                },
            )
        }
    }
}
