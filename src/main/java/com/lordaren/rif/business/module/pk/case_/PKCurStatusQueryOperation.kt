package com.lordaren.rif.business.module.pk.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_pk_webapp.PKGetCurStatusReq
import proto_game_pk_webapp.PKGetCurStatusRsp

/**
 * Asks for a PK's current state.
 */
class PKCurStatusQueryOperation : NetworkCase<PKGetCurStatusReq, PKGetCurStatusRsp>(
    "*.rif.game_pk_webapp.get_cur_status",
    PKGetCurStatusRsp::class.java
)
