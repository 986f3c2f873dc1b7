package com.zaltatro.kuikly.pages.lanren.pager.vipPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** One membership right: its id, icon, name and the group (father) it belongs to. */
class VipItem(
    val id: Int = 0,
    val icon: String = "",
    val name: String = "",
    val fatherName: String = "",
) {
    companion object {
        fun decode(json: JSONObject): VipItem =
            VipItem(json.optInt("id"), json.optString("icon"), json.optString("name"), json.optString("fatherName"))
    }
}
