package com.zaltatro.kuikly.utils

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** Maps to JSON objects (see JsonColorUtils, the same conversion under the other name). */
object JsonUtils {
    fun toJson(map: Map<String, Any?>): JSONObject = JsonColorUtils.toJsonObject(map)

    fun toJsonObject(map: Map<String, Any?>): JSONObject = JsonColorUtils.toJsonObject(map)
}
