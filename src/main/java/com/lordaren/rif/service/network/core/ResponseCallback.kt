package com.lordaren.rif.service.network.core

import com.lordaren.rif.service.network.core.model.ByteResponse
import com.lordaren.rif.service.network.core.model.JceRequest

/**
 * Receives the raw response of a [JceRequest] sent by a [com.lordaren.rif.service.network.core.model.ByteExecutor].
 */
interface ResponseCallback {
    fun onResponse(request: JceRequest, response: ByteResponse)
}
