package com.zaltatro.kuikly.pages.lanren.pager.labelPage.models

import com.zaltatro.kuikly.pages.lanren.network.objects
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * A label (or a label group with its [circles], the labels under it) as the label lists show it:
 * its name, how many listen to it, and whether the user follows it ([status] 1).
 */
class LabelItem {
    var id: Long = 0
    var name: String = ""
    var title: String = ""
    var number: Long = 0
    var status: Int = 0
    var type: Int = 0
    var circles: MutableList<LabelItem>? = null
    var followCount: Long = 0
    var resourceCount: Long = 0

    companion object {
        fun fromJson(json: JSONObject): LabelItem = LabelItem().apply {
            id = json.optLong("id")
            name = json.optString("name")
            title = json.optString("title")
            number = json.optLong("number")
            status = json.optInt("status")
            type = json.optInt("type")
            followCount = json.optLong("followCount")
            resourceCount = json.optLong("resourceCount")
            circles = json.optJSONArray("circles")?.objects()?.map { fromJson(it) }?.toMutableList()
        }
    }
}
