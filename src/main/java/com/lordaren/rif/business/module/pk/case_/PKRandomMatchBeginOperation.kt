package com.lordaren.rif.business.module.pk.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_pk_webapp.PKMatchBeginReq
import proto_game_pk_webapp.PKOperationRsp

/**
 * PK match_begin; the answer carries the PK's state after it.
 */
class PKRandomMatchBeginOperation : NetworkCase<PKMatchBeginReq, PKOperationRsp>(
    "*.rif.game_pk_webapp.match_begin",
    PKOperationRsp::class.java
)
