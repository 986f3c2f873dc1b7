package com.zaltatro.kuikly.pages.lanren.pager.labelPage.labelhome

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** Handles pager index change and stores the last label index. */
internal class PageIndexChangeHandler(private val page: LabelHomePage) : Function1<Any?, Unit> {
    override fun invoke(data: Any?) {
        // Null data is ignored, and data that is not a JSONObject throws ClassCastException. A
        // missing "index" falls back to optInt's default.
        data?.let {
            val jsonData = it as JSONObject
            val currentIndex = jsonData.optInt("index")
            LabelHomePage.writeLastLabelIndex(page, currentIndex)
        }
    }
}
