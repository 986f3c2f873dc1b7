package com.lordaren.rif.service.webbridge.core.contract

import org.json.JSONObject

/**
 * How a bridge method answers the page: [onResult] with a code (0 is success), [onFinish] with a
 * plain success flag, [onFail] as a named event; [onResponse] and [sendEvent] are the parsers' short
 * forms of those.
 */
interface JsResponseCallback {
    fun onResult(code: Int, msg: String?, data: JSONObject? = null)

    fun onFinish(isSuccess: Boolean, data: JSONObject? = null)

    fun onFail(event: String?, code: Int, msg: String?, data: JSONObject? = null)

    fun onResponse(isSuccess: Boolean, data: JSONObject? = null) = onFinish(isSuccess, data)

    fun respond(success: Boolean, data: JSONObject? = null) = onFinish(success, data)

    fun finish(isSuccess: Boolean, data: JSONObject? = null) = onFinish(isSuccess, data)

    fun send(event: String?, code: Int, msg: String? = null, data: JSONObject? = null) = onFail(event, code, msg, data)

    fun sendEvent(event: String?, code: Int, msg: String? = null, data: JSONObject? = null) = onFail(event, code, msg, data)
}
