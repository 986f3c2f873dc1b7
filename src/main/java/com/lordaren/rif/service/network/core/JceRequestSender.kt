package com.lordaren.rif.service.network.core

import com.tencent.wns.client.WnsClient
import com.tencent.wns.ipc.RemoteCallback
import com.lordaren.rif.service.network.core.model.ByteExecutor
import com.lordaren.rif.service.network.core.model.ByteResponse
import com.lordaren.rif.service.network.core.model.JceRequest
import java.util.concurrent.atomic.AtomicInteger

/**
 * Sends a [JceRequest]'s bytes over the WNS channel of [wnsClient] and hands back the reply as a
 * [ByteResponse]; returns the id of the request.
 */
class JceRequestSender(private val wnsClient: WnsClient) : ByteExecutor() {

    override fun request(request: JceRequest, callback: ResponseCallback): Int {
        val id = nextId.incrementAndGet()
        wnsClient.senderManager.transfer(
            request.cmd(),
            request.body()?.body,
            request.mediaType(),
            request.timeout(),
            request.traceId(),
            RemoteCallback.TransferCallback { result ->
                callback.onResponse(
                    request,
                    ByteResponse(result.wnsCode, result.bizCode, result.errMsg, result.bizBuffer)
                )
            }
        )
        return id
    }

    companion object {
        private val nextId = AtomicInteger(0)
    }
}
