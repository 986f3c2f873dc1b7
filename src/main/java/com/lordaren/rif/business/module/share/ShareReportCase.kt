package com.lordaren.rif.business.module.share

import com.lordaren.rif.service.network.NetworkCase
import proto_share_webapp.SharedCallbackReq
import proto_share_webapp.SharedCallbackRsp

/**
 * Tells the server the show was shared.
 */
class ShareReportCase : NetworkCase<SharedCallbackReq, SharedCallbackRsp>(
    "*.rif.share_webapp.shared_callback",
    SharedCallbackRsp::class.java
)
