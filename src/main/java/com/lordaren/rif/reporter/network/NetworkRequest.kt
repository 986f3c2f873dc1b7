/*
 * Encodes a DataReportReq into a UTF-8 UniAttribute and wraps it in a JceRequest. The request is
 * sent through the client in Environment2's NetworkParam, and the response bytes are decoded under
 * the same attribute key. A failed transport, missing data, an absent attribute and decode errors
 * all end in onError.
 */
package com.lordaren.rif.reporter.network

import com.qq.jce.wup.UniAttribute
import com.lordaren.rif.reporter.env.Environment2
import com.lordaren.rif.service.network.core.JceRequestSender
import com.lordaren.rif.service.network.core.ResponseCallback
import com.lordaren.rif.service.network.core.model.ByteResponse
import com.lordaren.rif.service.network.core.model.JceRequest
import com.lordaren.rif.service.network.core.model.RequestBody
import proto_data_report.DataReportReq
import proto_data_report.DataReportRsp

/**
 * Sends a batch of reports over the environment's WNS client, as the command
 * "<wnsProtocolPrefix>data_report.report" with the request under the attribute "report".
 */
internal class NetworkRequest {

    fun send(req: DataReportReq, onSuccess: (DataReportRsp) -> Unit, onError: (Throwable) -> Unit) {
        // Before the host sets an environment, this throws at once instead of calling onError.
        val param = Environment2.current().getNetworkParam()
        val attribute = UniAttribute().apply { setEncodeName("UTF-8") }
        attribute.put(ATTR, req)
        val request = JceRequest.Builder()
            .url(param.wnsProtocolPrefix + CMD)
            .body(RequestBody.create(attribute.encode()))
            .timeout(TIMEOUT_MS)
            .traceId("")
            .build()
        JceRequestSender(param.client).request(request, object : ResponseCallback {
            override fun onResponse(request: JceRequest, response: ByteResponse) {
                val data = response.data
                // The error carries both the WNS code and the business code, along with the
                // message and extra.
                if (!response.success() || data == null) {
                    onError(NetworkError(response.wnsCode, response.bizCode, response.msg, response.extra))
                    return
                }
                try {
                    // Decoding uses the same UTF-8 encode name and ATTR key as encoding. A missing
                    // attribute gives null, which is reported as "empty response". Decode errors,
                    // and any exception thrown inside onSuccess, land in the catch and go to
                    // onError.
                    val rsp = UniAttribute().apply { setEncodeName("UTF-8") }.also { it.decode(data) }.get<DataReportRsp>(ATTR)
                    if (rsp == null) onError(NetworkError(response.wnsCode, response.bizCode, "empty response", null)) else onSuccess(rsp)
                } catch (e: Exception) {
                    onError(e)
                }
            }
        })
    }

    companion object {
        private const val CMD = "data_report.report"
        private const val ATTR = "report"
        /**
         * 10 * 1000 = 10000 milliseconds, which is ten seconds.
         */
        private const val TIMEOUT_MS = 10 * 1000
    }
}
