package com.lordaren.rif.service.network.core.model

import com.lordaren.rif.service.network.core.ResponseCallback

/**
 * Sends a JceRequest; results arrive via the callback, besides the returned Int.
 */
abstract class ByteExecutor {
    /**
     * 请求服务端
     * @param request 请求
     * @param callback 回调
     */
    abstract fun request(request: JceRequest, callback: ResponseCallback): Int
}
