package com.zaltatro.kuikly.pages.lanren.module

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** BaseRequest's names for reading a native answer through BridgePayResult. */
object BridgeCallUtils {
    fun parseResult(result: JSONObject): BridgePayResult? = result.toPayResult()

    /** A synchronous native answer (its raw text) read as a BridgePayResult. */
    fun unwrap(result: String?): BridgePayResult = result.parsePayResult()

    /** The answer's data as a JSON object; null for a failed answer or one without object data. */
    fun toJSONObject(result: BridgePayResult): JSONObject? = if (result.isSuccess) result.toJson() else null

    /** Runs [onSuccess] for a successful answer; answers the failed one (else null) for [subscribe]. */
    fun transform(result: BridgePayResult, onSuccess: (BridgePayResult) -> Unit): BridgePayResult? {
        if (!result.isSuccess) return result
        onSuccess(result)
        return null
    }

    /** Hands a failed answer's code and message, if [transform] answered one, to [onFailure]. */
    fun subscribe(failure: BridgePayResult?, onFailure: (code: Int, msg: String) -> Unit) {
        failure?.let { onFailure(it.code, it.msg) }
    }
}
