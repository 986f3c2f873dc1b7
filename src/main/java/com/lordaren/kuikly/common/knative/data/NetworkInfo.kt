/*
 * Holds request fields and two JSON object strings, which it merges into one JSONObject.
 */
package com.lordaren.kuikly.common.knative.data

import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

/**
 * 网络请求参数
 */
data class NetworkInfo(
    @SerializedName("module")
    val module: String = "",

    @SerializedName("method")
    val method: String = "",

    @SerializedName("url")
    val url: String = "",

    @SerializedName("httpType")
    val httpType: Int = 0,

    @SerializedName("params")
    val params: String = "",

    @SerializedName("comm")
    val comm: String = "{}",
) {
    @Throws(JSONException::class)
    fun getAllParamsJSONObject(): JSONObject? {
        // A non-empty string that is not valid JSON makes this throw.
        val commObj = if (comm.isEmpty()) null else JSONObject(comm)
        val paramsObj = if (params.isEmpty()) null else JSONObject(params)
        // Null is returned only when both strings are empty.
        if (commObj == null && paramsObj == null) return null
        val obj = JSONObject()
        if (commObj != null) commObj.keys().forEach { key ->
            obj.put(key, commObj.get(key))
        }
        // Params keys are copied after comm keys, so they win on a clash: comm {"a":1} and params
        // {"a":2} give a=2.
        if (paramsObj != null) paramsObj.keys().forEach { key ->
            obj.put(key, paramsObj.get(key))
        }
        return obj
    }
}
