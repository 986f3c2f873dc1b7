package com.lordaren.rif.business.module.link.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_conn_mike_webapp.ConnMikeDisConnReq
import proto_game_conn_mike_webapp.ConnMikeOperationRsp

/**
 * Link disconn; the answer carries the link's state.
 */
class DisconnectLinkApi : NetworkCase<ConnMikeDisConnReq, ConnMikeOperationRsp>(
    "*.rif.game_conn_mike_webapp.disconn",
    ConnMikeOperationRsp::class.java
)
