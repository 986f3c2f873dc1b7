package com.zaltatro.kuikly.utils

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** Turns maps (nested maps and lists included) into the JSON objects the bridge sends. */
object JsonColorUtils {
    fun toJsonObject(map: Map<String, Any?>): JSONObject = JSONObject(map)
    fun toJson(map: Map<String, Any?>): JSONObject = JSONObject(map)
    fun fromMap(map: Map<String, Any?>): JSONObject = JSONObject(map)
    fun mapToJson(map: Map<String, Any?>): JSONObject = JSONObject(map)
}
