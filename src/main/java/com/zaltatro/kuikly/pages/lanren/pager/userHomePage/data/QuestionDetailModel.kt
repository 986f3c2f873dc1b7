/*
 * Converts a question record (id, question, answer, title) to and from JSON text through a codec
 * held in the companion object, so callers use QuestionDetailModel.fromJson and toJson without an
 * instance.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

import codec.JsonCodec

data class QuestionDetailModel(
    val id: Long = 0,
    val question: String? = null,
    val answer: String? = null,
    val title: String? = null
) {
    companion object : JsonCodec<QuestionDetailModel> {
        override fun fromJson(json: String): QuestionDetailModel {
            val obj = JSONObject(json)
            // has() guards each string field so a missing key becomes null rather than the default
            // optString returns, while a missing id becomes 0.
            return QuestionDetailModel(
                id = obj.optLong("id", 0L),
                question = obj.optString("question").takeIf { obj.has("question") },
                answer = obj.optString("answer").takeIf { obj.has("answer") },
                title = obj.optString("title").takeIf { obj.has("title") },
            )
        }

        override fun toJson(obj: QuestionDetailModel): String {
            return JSONObject().apply {
                put("id", obj.id)
                // Null fields are left out of the output, so fromJson reads them back as null.
                obj.question?.let { put("question", it) }
                obj.answer?.let { put("answer", it) }
                obj.title?.let { put("title", it) }
            }.toString()
        }
    }
}
