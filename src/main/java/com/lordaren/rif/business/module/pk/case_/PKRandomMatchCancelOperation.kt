package com.lordaren.rif.business.module.pk.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_pk_webapp.PKMatchCancelReq
import proto_game_pk_webapp.PKOperationRsp

/**
 * PK match_cancel; the answer carries the PK's state after it.
 */
class PKRandomMatchCancelOperation : NetworkCase<PKMatchCancelReq, PKOperationRsp>(
    "*.rif.game_pk_webapp.match_cancel",
    PKOperationRsp::class.java
)
