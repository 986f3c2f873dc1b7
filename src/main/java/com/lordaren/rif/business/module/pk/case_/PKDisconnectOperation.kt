package com.lordaren.rif.business.module.pk.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_pk_webapp.PKDisConnReq
import proto_game_pk_webapp.PKOperationRsp

/**
 * PK disconn; the answer carries the PK's state after it.
 */
class PKDisconnectOperation : NetworkCase<PKDisConnReq, PKOperationRsp>(
    "*.rif.game_pk_webapp.disconn",
    PKOperationRsp::class.java
)
