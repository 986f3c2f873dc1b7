package com.lordaren.rif.business.module.pk.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_pk_webapp.PKCancelReq
import proto_game_pk_webapp.PKOperationRsp

/**
 * PK cancel; the answer carries the PK's state after it.
 */
class PKCancelOperation : NetworkCase<PKCancelReq, PKOperationRsp>(
    "*.rif.game_pk_webapp.cancel",
    PKOperationRsp::class.java
)
