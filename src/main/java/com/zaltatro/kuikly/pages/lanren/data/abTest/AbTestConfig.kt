/*
 * Converts an AB test configuration, a channel ID plus a map of module entries, to and from JSON
 * text. Reading hands each map entry to AbTestInfo's codec, and writing passes the map to
 * JsonColorUtils.mapToJson.
 */
package com.zaltatro.kuikly.pages.lanren.data.abTest

import com.zaltatro.kuikly.utils.JsonColorUtils
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

import tn.JsonCodec

/**
 * AB测试所有配置
 */
data class AbTestConfig(
    val channelId: Long = 0,
    val mapTestInfo: Map<String, AbTestInfo>? = null, //每个模块的独立配置
) {
    companion object : JsonCodec<AbTestConfig> {

        override fun fromJson(json: String): AbTestConfig {
            val jsonObject = JSONObject(json)
            val channelId = jsonObject.optLong("channelId")
            // 每个模块的配置按原 key 逐个解析
            val mapTestInfo = jsonObject.optJSONObject("mapTestInfo")?.toMap()?.mapValues {
                // Each value is turned back into JSON text and parsed again by AbTestInfo, and
                // mapValues keeps the module keys unchanged.
                AbTestInfo.fromJson(it.value.toString())
            }
            return AbTestConfig(channelId, mapTestInfo)
        }

        override fun toJson(obj: AbTestConfig): String {
            val jsonObject = JSONObject()
            jsonObject.put("channelId", obj.channelId)
            // With a null map the key is left out, so fromJson reads it back as null.
            obj.mapTestInfo?.let {
                jsonObject.put("mapTestInfo", JsonColorUtils.mapToJson(it))
            }
            return jsonObject.toString()
        }
    }
}
