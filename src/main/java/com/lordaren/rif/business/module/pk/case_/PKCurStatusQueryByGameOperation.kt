package com.lordaren.rif.business.module.pk.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_pk_webapp.PKGetCurStatusReq
import proto_game_pk_webapp.PKGetCurStatusRsp

/**
 * Asks for the current state of a PK of game type 4.
 */
class PKCurStatusQueryByGameOperation : NetworkCase<PKGetCurStatusReq, PKGetCurStatusRsp>(
    "*.rif.game_pk_webapp.get_cur_status_by_game",
    PKGetCurStatusRsp::class.java
)
