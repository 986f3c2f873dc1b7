/*
 * Holds a failed request's cmd, WNS return code and extra payload, and passes the business code
 * and message to LiveError with -1 as its first argument. The three flags classify a failure by
 * wnsCode alone, checked against fixed code lists.
 */
package com.lordaren.rif.service.network

import com.lordaren.rif.service.core.LiveError

/**
 * 网络请求返回错误时的实体对象，包含单次请求的 WNS 返回码, CMD和错误原因（服务端错误原因）
 */
class NetworkError(val cmd: String, val wnsCode: Int, bizCode: Int, msg: String?, val extra: Any?) :
    LiveError(-1, bizCode, msg) {

    companion object {

        /**
         * The three lists share no code, so at most one flag is true for any error.
         */
        private val ERROR_WNS_CODES_ACCOUNT_NOT_LOGGED_IN = arrayOf(-603, 1908)

        private val ERROR_WNS_CODES_ACCOUNT_EXPIRED =
            arrayOf(1941, 1950, 1951, 1952, 1953, 1954)

        private val ERROR_WNS_CODES_INVALID_CMD = arrayOf(2103)
    }

    val isAccountNotLoggedIn: Boolean
        get() = wnsCode in ERROR_WNS_CODES_ACCOUNT_NOT_LOGGED_IN

    val isAccountExpired: Boolean
        get() = wnsCode in ERROR_WNS_CODES_ACCOUNT_EXPIRED

    val isCmdInvalid: Boolean
        get() = wnsCode in ERROR_WNS_CODES_INVALID_CMD

    override fun toString(): String {
        return "NetworkError(" +
                "cmd=$cmd," +
                "wnsCode=$wnsCode," +
                "bizCode=$code," +
                "errMsg:$msg," +
                "extra=$extra)"
    }
}
