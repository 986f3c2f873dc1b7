package com.lordaren.rif.business.module.link.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_conn_mike_webapp.ConnMikeCancelReq
import proto_game_conn_mike_webapp.ConnMikeOperationRsp

/**
 * Link cancel; the answer carries the link's state.
 */
class CancelLinkApi : NetworkCase<ConnMikeCancelReq, ConnMikeOperationRsp>(
    "*.rif.game_conn_mike_webapp.cancel",
    ConnMikeOperationRsp::class.java
)
