package com.zaltatro.kuikly.pages.lanren.pager.listeningListPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** One collection of recommended folders (a tab of the listening-list page): its type and name. */
class RecommendFolder2(private val types: Int, private val name: String) {
    fun collectionTypes(): Int = types
    fun collectionName(): String = name

    companion object {
        fun fromJson(json: JSONObject) = RecommendFolder2(json.optInt("collectionTypes"), json.optString("collectionName"))
    }
}
