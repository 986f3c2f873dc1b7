/*
 * Converts one module's AB test entry to and from a flat JSON object, holding its test ID,
 * channel, module key and string parameters. AbTestConfig uses it for each value of its module
 * map.
 */
package com.zaltatro.kuikly.pages.lanren.data.abTest

import com.zaltatro.kuikly.utils.JsonColorUtils
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

import tn.JsonCodec

/**
 * 配置数据
 */
data class AbTestInfo(
    val abtestStr: String?,
    val channelId: Long,
    val moduleKey: String?, //每个子模块的key
    val testId:String?, //每个AB测试的ID
    val mapParams: Map<String, String>?, //参数
) {
    companion object : JsonCodec<AbTestInfo> {

        override fun fromJson(json: String): AbTestInfo {
            val jsonObject = JSONObject(json)
            val abtestStr = jsonObject.optString("abtestStr")
            val channelId = jsonObject.optLong("channelId")
            val moduleKey = jsonObject.optString("moduleKey")
            val testId = jsonObject.optString("testId")
            // Every parameter value is stringified, so a number 3 in the JSON comes back as the
            // string "3" and getAbTestParam sees only strings.
            val mapParams = jsonObject.optJSONObject("mapParams")?.toMap()?.mapValues {
                it.value.toString()
            }
            return AbTestInfo(abtestStr, channelId, moduleKey, testId, mapParams)
        }

        override fun toJson(obj: AbTestInfo): String {
            val jsonObject = JSONObject()
            jsonObject.put("abtestStr", obj.abtestStr)
            jsonObject.put("channelId", obj.channelId)
            jsonObject.put("moduleKey", obj.moduleKey)
            jsonObject.put("testId", obj.testId)
            // Parameters are written only when present, and a null map leaves the key out.
            obj.mapParams?.let {
                jsonObject.put("mapParams", JsonColorUtils.mapToJson(it))
            }
            return jsonObject.toString()
        }
    }
}
