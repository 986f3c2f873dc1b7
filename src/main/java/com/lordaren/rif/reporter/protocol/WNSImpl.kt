/*
 * Sends report requests through NetworkRequest and translates its success and failure callbacks
 * into a ReportCallback.
 */
package com.lordaren.rif.reporter.protocol

import com.qq.taf.jce.JceStruct
import com.lordaren.rif.reporter.network.NetworkError
import com.lordaren.rif.reporter.network.NetworkRequest
import proto_data_report.DataReportReq
import proto_data_report.DataReportRsp

internal object WNSImpl {

    fun <JceReq : JceStruct, JceRsp : JceStruct> sendRequest(
        req: JceReq,
        listener: ReportCallback<JceRsp>
    ) {
        // Only DataReportReq is sent; any other request type returns without ever calling the
        // listener.
        if (req is DataReportReq) {
            // 真实上传数据的时候调用
            val s = NetworkRequest()
            // The DataReportRsp is cast unchecked to JceRsp.
            s.send(req, { rsp: DataReportRsp ->
                listener.onSuccess(rsp as JceRsp)
            }, {
                // A NetworkError reports its wnsCode; any other throwable reports -1 with its
                // message.
                if (it is NetworkError) {
                    listener.onFailure(it.wnsCode, it.msg)
                } else {
                    listener.onFailure(-1, it.message)
                }
            })
        }
    }

}
