/*
 * Wraps an optional AbTestConfig under the key abtestConfig and hands the inner object to
 * AbTestConfig's codec in both directions.
 */
package com.zaltatro.kuikly.pages.lanren.data.abTest

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

import tn.JsonCodec

/**
 * AB测试数据
 */
data class AbTestData(
    val abtestConfig: AbTestConfig?,
) {
    companion object : JsonCodec<AbTestData> {

        override fun fromJson(json: String): AbTestData {
            val abtestConfig = JSONObject(json).optJSONObject("abtestConfig")?.let {
                AbTestConfig.fromJson(it.toString())
            }
            return AbTestData(abtestConfig)
        }

        override fun toJson(obj: AbTestData): String {
            val jsonObject = JSONObject()
            obj.abtestConfig?.let {
                // The config text is parsed back into a JSONObject so it nests as an object rather
                // than a quoted string, matching the optJSONObject read in fromJson.
                jsonObject.put("abtestConfig", JSONObject(AbTestConfig.toJson(it)))
            }
            return jsonObject.toString()
        }
    }
}
