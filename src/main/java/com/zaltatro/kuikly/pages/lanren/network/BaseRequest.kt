/*
 * Serializes the current RequestTarget into a JSON string, sends it through the bridge module's
 * native request call and passes the reply, parsed into a JSONObject, to a callback. withTarget or
 * withParams must set target before any send, because every send path reads it. exec is the one
 * sending path. request and send wrap the reply in a NetworkResponse, and the CommonCallback form
 * reads it through the target as a ResponseParser.
 */
package com.zaltatro.kuikly.pages.lanren.network

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.module.BridgeCallUtils
import com.zaltatro.kuikly.pages.lanren.module.BridgePayResult
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

class BaseRequest {
    companion object {}
    /**
     * Read both when the request is built and inside the reply callback; reading it before
     * withTarget throws UninitializedPropertyAccessException.
     */
    lateinit var target: RequestTarget
    private val bridgeModule: LRBridgeModule?
    constructor(networkModule: LRBridgeModule?) {
        this.bridgeModule = networkModule
    }

    /** A request sent through [page]'s bridge module. */
    constructor(page: BasePage) : this(page.lrBridgeModule)

    fun exec(callback: ((JSONObject?) -> Unit)?) {
        val json = JSONObject()
        json.put("method", target.method.rawValue)
        json.put("url", target.url)
        json.put("hostVersion", target.hostVersion.rawValue)
        json.put("cachePolicy", target.cachePolicy.rawValue)
        json.put("cacheKey", target.cacheKey)

        //参数列表
        val params = JSONObject()
        for ((key, value) in target.params) {
            params.put(key, value)
        }
        json.put("params", params)

        // With a null bridge module nothing is sent and callback is never called.
        bridgeModule?.sendNativeRequest(json.toString()) { result ->
            KLog.i("BaseRequest", "url: ${target.url}; result: $result")
            // A null reply leaves payResult and json null, so callback still runs, but receives
            // null.
            var payResult: BridgePayResult? = null
            if (result != null) {
                payResult = BridgeCallUtils.parseResult(result)
            }
            var json: JSONObject? = null
            if (payResult != null) {
                json = BridgeCallUtils.toJSONObject(payResult)
            }
            callback?.let { it(json) }
        }
    }

    fun execute(callback: ((JSONObject?) -> Unit)?) = exec(callback)

    fun request(callback: ((NetworkResponse) -> Unit)?) {
        exec { json: JSONObject? ->
            callback?.let { it(NetworkResponse.parse(json)) }
        }
    }


    /**
     * Sends the request and hands the reply, read by the target (a ResponseParser), to
     * [callback]; no reply, or a target that reads none, is an error.
     */
    fun <T> execute(callback: CommonCallback<T>) {
        exec { json ->
            @Suppress("UNCHECKED_CAST")
            val parser = target as? ResponseParser<T>
            // The checks run in order, so a missing reply reports EmptyData (code 3000, passed as
            // "3000") even when the target is not a ResponseParser.
            when {
                json == null -> callback.onError(NetworkError.EmptyData().code.toString(), NetworkError.EmptyData().message)
                parser == null -> callback.onError(NetworkError.Unknown().code.toString(), "no reply reader for ${target.url}")
                else -> callback.onSuccess(parser.parseResponse(json))
            }
        }
    }
    /** withTarget and request under the names the user home page's book list calls. */
    fun withParams(target: RequestTarget): BaseRequest = withTarget(target)

    fun send(callback: ((NetworkResponse) -> Unit)?) = request(callback)

    /**
     * Returns this so setup and sending chain, e.g. BaseRequest(page).withTarget(t).request { ...
     * }.
     */
    fun withTarget(target: RequestTarget): BaseRequest {
        this.target = target
        return this
    }
}
