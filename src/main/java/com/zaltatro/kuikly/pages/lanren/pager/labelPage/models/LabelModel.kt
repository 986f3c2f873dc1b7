package com.zaltatro.kuikly.pages.lanren.pager.labelPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** A top-level label category of the all-labels page (one page of its label list). */
class LabelModel {
    var id: Int = 0
    var name: String = ""

    companion object {
        fun fromJson(json: JSONObject) = LabelModel().apply {
            id = json.optInt("id")
            name = json.optString("name")
        }
    }
}
