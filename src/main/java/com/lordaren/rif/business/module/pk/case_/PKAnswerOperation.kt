package com.lordaren.rif.business.module.pk.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_pk_webapp.PKAnswerReq
import proto_game_pk_webapp.PKOperationRsp

/**
 * PK answer; the answer carries the PK's state after it.
 */
class PKAnswerOperation : NetworkCase<PKAnswerReq, PKOperationRsp>(
    "*.rif.game_pk_webapp.answer",
    PKOperationRsp::class.java
)
