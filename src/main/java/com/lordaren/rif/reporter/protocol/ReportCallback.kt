package com.lordaren.rif.reporter.protocol

/** The answer to one report request. */
interface ReportCallback<T> {
    fun onSuccess(rsp: T)

    fun onFailure(code: Int, msg: String?)
}
