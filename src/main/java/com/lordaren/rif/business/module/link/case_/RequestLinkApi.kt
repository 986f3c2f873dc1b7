package com.lordaren.rif.business.module.link.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_conn_mike_webapp.ConnMikeInviteReq
import proto_game_conn_mike_webapp.ConnMikeOperationRsp

/**
 * Link invite; the answer carries the link's state.
 */
class RequestLinkApi : NetworkCase<ConnMikeInviteReq, ConnMikeOperationRsp>(
    "*.rif.game_conn_mike_webapp.invite",
    ConnMikeOperationRsp::class.java
)
