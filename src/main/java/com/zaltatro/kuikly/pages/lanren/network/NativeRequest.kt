package com.zaltatro.kuikly.pages.lanren.network

import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Asks the server for [url] with [params] through the host's native request, and answers the
 * "data" of the reply. A missing reply or a status other than 0 throws.
 */
suspend fun LRBridgeModule.requestData(url: String, params: JSONObject = JSONObject(), post: Boolean = false): JSONObject =
    suspendCoroutine { cont ->
        val req = JSONObject().put("method", if (post) "POST" else "GET").put("url", url).put("params", params)
        sendNativeRequest(req.toString()) { result ->
            val status = result?.optInt("status", -1) ?: -1
            if (result == null || status != 0) {
                cont.resumeWithException(IllegalStateException("request $url failed: ${result?.optString("msg")}"))
            } else {
                cont.resume(result.optJSONObject("data") ?: JSONObject())
            }
        }
    }

/** The objects of a JSON array; none for a missing array. */
fun JSONArray?.objects(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }
