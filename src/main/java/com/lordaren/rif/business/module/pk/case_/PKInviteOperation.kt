package com.lordaren.rif.business.module.pk.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_pk_webapp.PKInviteReq
import proto_game_pk_webapp.PKOperationRsp

/**
 * PK invite; the answer carries the PK's state after it.
 */
class PKInviteOperation : NetworkCase<PKInviteReq, PKOperationRsp>(
    "*.rif.game_pk_webapp.invite",
    PKOperationRsp::class.java
)
