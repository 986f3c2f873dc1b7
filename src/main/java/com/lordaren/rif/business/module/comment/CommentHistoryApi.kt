package com.lordaren.rif.business.module.comment

import com.lordaren.rif.service.network.NetworkCase
import proto_im_webapp.GetMsgHistoryReq
import proto_im_webapp.GetMsgHistoryRsp

/**
 * Fetches a room's recent messages.
 */
class CommentHistoryApi : NetworkCase<GetMsgHistoryReq, GetMsgHistoryRsp>(
    "*.rif.im_webapp.get_msg_history",
    GetMsgHistoryRsp::class.java
)
