/*
 * Throwable carrying a WNS code, a business code, a message and an extra payload.
 */
package com.lordaren.rif.reporter.network

/**
 * 网络层错误，包含错误码和错误信息
 */
open class NetworkError(val wnsCode: Int, val bizCode: Int, val msg: String?, val extra: Any?) : Throwable(msg) {

    /**
     * Prints all four fields in one line for logging.
     */
    override fun toString(): String {
        var str = ""
        str += "NetworkError("
        str += "wnsCode=$wnsCode,"
        str += "bizCode=$bizCode,"
        str += "errMsg:$msg,"
        str += "extra=$extra)"
        return str
    }
}
