package com.lordaren.rif.business.module.share

import com.lordaren.rif.service.network.NetworkCase
import proto_share_webapp.GetShareMsgReq
import proto_share_webapp.GetShareMsgRsp

/**
 * Fetches what the show's share says.
 */
class GetShareDataCase : NetworkCase<GetShareMsgReq, GetShareMsgRsp>(
    "*.rif.share_webapp.get_share_msg",
    GetShareMsgRsp::class.java
)
