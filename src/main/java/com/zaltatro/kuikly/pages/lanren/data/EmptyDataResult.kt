package com.zaltatro.kuikly.pages.lanren.data

import codec.JsonCodec
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** A server answer that carries no data: its status (0 is success) and message. */
class EmptyDataResult(val status: Int = -1, val msg: String? = null) {
    companion object : JsonCodec<EmptyDataResult> {
        override fun fromJson(json: String): EmptyDataResult {
            val data = JSONObject(json)
            return EmptyDataResult(data.optInt("status", -1), data.opt("msg")?.toString())
        }

        override fun toJson(obj: EmptyDataResult): String = JSONObject().put("status", obj.status).put("msg", obj.msg).toString()
    }
}
