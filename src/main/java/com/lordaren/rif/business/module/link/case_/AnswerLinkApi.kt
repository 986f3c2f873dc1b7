package com.lordaren.rif.business.module.link.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_conn_mike_webapp.ConnMikeAnswerReq
import proto_game_conn_mike_webapp.ConnMikeOperationRsp

/**
 * Link answer; the answer carries the link's state.
 */
class AnswerLinkApi : NetworkCase<ConnMikeAnswerReq, ConnMikeOperationRsp>(
    "*.rif.game_conn_mike_webapp.answer",
    ConnMikeOperationRsp::class.java
)
