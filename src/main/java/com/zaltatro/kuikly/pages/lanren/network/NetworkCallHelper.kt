package com.zaltatro.kuikly.pages.lanren.network

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/**
 * Reads a [NetworkResponse] the way the pages' view models do: success or not, its payload, and
 * the [NetworkError] a failed reply stands for (by its status: 481, 482, 3000, -1, 3999, else the
 * server's own code and message).
 */
object NetworkCallHelper {
    fun isSuccess(rep: NetworkResponse): Boolean = rep.isSuccess()

    fun getData(rep: NetworkResponse): JSONObject? = rep.data

    fun getError(rep: NetworkResponse): NetworkError = when (rep.status) {
        NetworkError.InvalidParams().code -> NetworkError.InvalidParams()
        NetworkError.InvalidToken().code -> NetworkError.InvalidToken()
        NetworkError.LoginOtherDevice().code -> NetworkError.LoginOtherDevice()
        NetworkError.EmptyData().code -> NetworkError.EmptyData()
        NetworkError.Unknown().code -> NetworkError.Unknown()
        else -> NetworkError.ServerError(rep.status, rep.msg)
    }

    /** Hands a successful reply's payload (an empty object when none) to [onData]; answers the error of a failed one, else null. */
    fun transform(rep: NetworkResponse, onData: (JSONObject) -> Unit): NetworkError? {
        if (!rep.isSuccess()) return getError(rep)
        onData(rep.data ?: JSONObject())
        return null
    }

    /** Hands the error that [transform] answered, if any, to [onError]. */
    fun subscribe(error: NetworkError?, onError: (NetworkError) -> Unit) {
        error?.let(onError)
    }
}
