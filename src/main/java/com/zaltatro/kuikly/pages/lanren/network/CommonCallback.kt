package com.zaltatro.kuikly.pages.lanren.network

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** The answer to BaseRequest.execute: the parsed reply, or the failure's code and message. */
interface CommonCallback<T> {
    fun onSuccess(response: T)

    fun onError(code: String?, msg: String?)
}

/** A request that reads its own reply into a typed response (see BaseRequest.execute). */
interface ResponseParser<T> {
    fun parseResponse(json: JSONObject): T
}
