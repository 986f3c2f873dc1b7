package com.zaltatro.kuikly.pages.lanren.module

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** BaseRequest's names for reading a native answer through BridgePayResult. */
object BridgeCallUtils {
    fun parseResult(result: JSONObject): BridgePayResult? = result.toPayResult()

    /** A synchronous native answer (its raw text) read as a BridgePayResult. */
    fun unwrap(result: String?): BridgePayResult = result.parsePayResult()

    /** The answer's data as a JSON object; null for a failed answer or one without object data. */
    fun toJSONObject(result: BridgePayResult): JSONObject? = if (result.isSuccess) result.toJson() else null
}
