package com.lordaren.rif.service.network.core

/**
 * Result of a request sent through [com.lordaren.rif.service.network.NetworkService.request]: the
 * decoded response, or the WNS code, the business code, its message and any extra data.
 */
interface ResponseCallback2<T> {

    fun onSuccess(data: T)

    fun onError(retCode: Int, iBizError: Int, emsg: String?, extra: Any?)
}
