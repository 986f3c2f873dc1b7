package com.zaltatro.kuikly.pages.lanren.module

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * Reading the app's answer to a bridge call (see BridgePayResult): success is code 0; code
 * [CODE_RETRY] asks the page to try the call again (e.g. a payment to be started once more).
 */
const val CODE_RETRY = 2

fun parseResult(result: JSONObject): BridgePayResult? = result.toPayResult()

/** Runs [block] when the app asks for the call again; returns this for chaining. */
fun BridgePayResult.onRetry(block: (BridgePayResult) -> Unit): BridgePayResult {
    if (code == CODE_RETRY) block(this)
    return this
}

/** Runs [block] when the call is over (anything but a retry request); returns this for chaining. */
fun BridgePayResult.onComplete(block: (BridgePayResult) -> Unit): BridgePayResult {
    if (code != CODE_RETRY) block(this)
    return this
}
