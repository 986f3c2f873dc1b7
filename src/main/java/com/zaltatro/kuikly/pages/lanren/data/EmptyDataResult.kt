/*
 * Reads and writes a data-less server reply as JSON; the companion itself serves as the codec.
 */
package com.zaltatro.kuikly.pages.lanren.data

import codec.JsonCodec
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** A server reply that carries no data: its status (0 is success) and message. */
class EmptyDataResult(val status: Int = -1, val msg: String = "") {
    companion object : JsonCodec<EmptyDataResult> {
        override fun fromJson(json: String): EmptyDataResult {
            val obj = JSONObject(json)
            // A missing status reads as -1, so such a reply never counts as success.
            return EmptyDataResult(obj.optInt("status", -1), obj.optString("msg"))
        }

        override fun toJson(obj: EmptyDataResult): String =
            JSONObject().put("status", obj.status).put("msg", obj.msg).toString()

        /**
         * Returns the companion itself, so every caller shares one codec object.
         */
        fun serializer(): JsonCodec<EmptyDataResult> = this
    }
}
