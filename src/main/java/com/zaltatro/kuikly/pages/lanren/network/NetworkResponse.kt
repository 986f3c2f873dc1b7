package com.zaltatro.kuikly.pages.lanren.network

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** The server's reply to a BaseRequest: status 0 is success, msg the server's message, data the payload. */
class NetworkResponse(val status: Int, val msg: String, val data: JSONObject?) {
    companion object {
        /** A reply read from the native answer {"status", "msg", "data"}; no answer is an unknown error. */
        fun parse(json: JSONObject?): NetworkResponse {
            if (json == null) {
                val err = NetworkError.Unknown()
                return NetworkResponse(err.code, err.message, null)
            }
            return NetworkResponse(json.optInt("status", NetworkError.Unknown().code), json.optString("msg"), json.optJSONObject("data"))
        }
    }
}

/** A failed request, carrying the server's status and message. */
class RepException(val code: Int, message: String) : Exception(message) {
    constructor(message: String) : this(NetworkError.Unknown().code, message)
    constructor(rep: NetworkResponse) : this(rep.status, rep.msg)
    constructor(e: RepException) : this(e.code, e.message ?: "")
    constructor(error: NetworkError) : this(error.code, error.message)
}

fun NetworkResponse.isSuccess(): Boolean = status == 0

fun NetworkResponse.responseData(): JSONObject? = data

fun NetworkResponse.errorMessage(): String = msg

/** Runs [block] with the payload (an empty object when none) on success; returns this for chaining. */
fun NetworkResponse.onSuccess(block: (JSONObject) -> Unit): NetworkResponse {
    if (isSuccess()) block(data ?: JSONObject())
    return this
}

/** Runs [block] with this reply when it failed; returns this for chaining. */
fun NetworkResponse.onError(block: (NetworkResponse) -> Unit): NetworkResponse {
    if (!isSuccess()) block(this)
    return this
}

fun NetworkResponse.doOnSuccess(block: (JSONObject) -> Unit): NetworkResponse = onSuccess(block)

fun NetworkResponse.doOnError(block: (NetworkResponse) -> Unit): NetworkResponse = onError(block)

/** Runs [block] with the error a failed reply stands for (see NetworkCallHelper.getError); returns this for chaining. */
fun NetworkResponse.onFailure(block: (NetworkError) -> Unit): NetworkResponse {
    if (!isSuccess()) block(NetworkCallHelper.getError(this))
    return this
}
