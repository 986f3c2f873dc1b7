package com.zaltatro.kuikly.pages.lanren.base.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** A page model read from the JSON the bridge or the server sends, and written back as JSON. */
interface JsonSerializable<T> {
    fun decode(data: JSONObject?): T?

    fun encode(): JSONObject = JSONObject()
}
