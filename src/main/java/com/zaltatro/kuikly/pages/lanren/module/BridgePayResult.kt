package com.zaltatro.kuikly.pages.lanren.module

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * The app's answer to a bridge call: {"code", "msg", "data"}, code 0 meaning success. An answer
 * without "code" is taken as successful data itself.
 */
class BridgePayResult(val code: Int, val msg: String, val data: Any?) {
    val isSuccess: Boolean get() = code == 0

    companion object {
        fun parse(result: JSONObject?): BridgePayResult {
            if (result == null) return BridgePayResult(-1, "no result", null)
            if (!result.has("code")) return BridgePayResult(0, "", result)
            return BridgePayResult(result.optInt("code", -1), result.optString("msg"), result.opt("data"))
        }
    }
}

/** A synchronous bridge answer (JSON text) as a BridgePayResult. */
fun String?.parsePayResult(): BridgePayResult = BridgePayResult.parse(parseJsonObject(normalizeResult()))

/** An asynchronous bridge answer as a BridgePayResult. */
fun JSONObject?.toPayResult(): BridgePayResult? = this?.let { BridgePayResult.parse(it) }

/** The data of the answer as a JSON object, or null when it is none. */
fun BridgePayResult.toJson(): JSONObject? = when (val d = data) {
    is JSONObject -> d
    is String -> parseJsonObject(d)
    else -> null
}

/** An asynchronous bridge answer as a BridgePayResult. */
fun JSONObject.toBridgeResult(): BridgePayResult? = BridgePayResult.parse(this)

/** Runs [block] when the app answered success (code 0); returns this for chaining. */
fun BridgePayResult.onSuccess(block: (BridgePayResult) -> Unit): BridgePayResult {
    if (isSuccess) block(this)
    return this
}

/** Runs [block] when the app answered failure; returns this for chaining. */
fun BridgePayResult.onFailure(block: (BridgePayResult) -> Unit): BridgePayResult {
    if (!isSuccess) block(this)
    return this
}

fun BridgePayResult.onBridgeSuccess(block: (BridgePayResult) -> Unit): BridgePayResult = onSuccess(block)

fun BridgePayResult.onBridgeFailure(block: (BridgePayResult) -> Unit): BridgePayResult = onFailure(block)
