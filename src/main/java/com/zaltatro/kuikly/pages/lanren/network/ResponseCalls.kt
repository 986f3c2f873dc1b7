package com.zaltatro.kuikly.pages.lanren.network

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/*
 * A NetworkResponse read through plain calls, as the trends list's view model reads it.
 */

fun isSuccess(rep: NetworkResponse): Boolean = rep.isSuccess()

/** The reply's payload; an empty object when it has none. */
fun data(rep: NetworkResponse): JSONObject = rep.data ?: JSONObject()

/** The failed reply, for RepException. */
fun error(rep: NetworkResponse): NetworkResponse = rep

/** Runs [transform] on the payload when the reply succeeded; returns the reply for [handle]. */
fun <T> map(rep: NetworkResponse, transform: (JSONObject) -> T): NetworkResponse {
    if (rep.isSuccess()) transform(data(rep))
    return rep
}

/** Runs [onError] with the reply when it failed; returns the reply. */
fun handle(rep: NetworkResponse, onError: (NetworkResponse) -> Unit): NetworkResponse = rep.onError(onError)

