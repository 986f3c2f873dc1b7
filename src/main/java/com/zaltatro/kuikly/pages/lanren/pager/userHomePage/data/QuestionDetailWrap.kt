/*
 * Wraps an optional QuestionDetailModel under the key questionDetail and hands the inner
 * conversion to that model's codec.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

import codec.JsonCodec

data class QuestionDetailWrap(
    val questionDetail: QuestionDetailModel? = null
) {
    companion object : JsonCodec<QuestionDetailWrap> {
        override fun fromJson(json: String): QuestionDetailWrap {
            val obj = JSONObject(json)
            return QuestionDetailWrap(
                questionDetail = obj.optString("questionDetail").takeIf { obj.has("questionDetail") }?.let {
                    QuestionDetailModel.fromJson(it)
                }
            )
        }

        override fun toJson(obj: QuestionDetailWrap): String {
            return JSONObject().apply {
                obj.questionDetail?.let {
                    // The inner model is stored as a JSON string value, which matches how fromJson
                    // reads it back.
                    put("questionDetail", QuestionDetailModel.toJson(it))
                }
            }.toString()
        }
    }
}
