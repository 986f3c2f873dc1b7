package com.zaltatro.kuikly.pages.lanren.data

import codec.JsonCodec
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** A server reply: its status (0 is success), message and "data", the data read by a codec. */
class DataResult<T>(val status: Int = -1, val msg: String = "", val data: T? = null) {
    companion object {
        /** The codec of a reply whose "data" [dataCodec] reads; a reply without data has none. */
        fun <T> serializer(dataCodec: JsonCodec<T>): JsonCodec<DataResult<T>> = object : JsonCodec<DataResult<T>> {
            override fun fromJson(json: String): DataResult<T> {
                val obj = JSONObject(json)
                val data = obj.optJSONObject("data")?.let { dataCodec.fromJson(it.toString()) }
                return DataResult(obj.optInt("status", -1), obj.optString("msg"), data)
            }

            override fun toJson(obj: DataResult<T>): String {
                val json = JSONObject().put("status", obj.status).put("msg", obj.msg)
                obj.data?.let { json.put("data", JSONObject(dataCodec.toJson(it))) }
                return json.toString()
            }
        }
    }
}
