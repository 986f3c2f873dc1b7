package com.lordaren.rif.business.module.pk.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_pk_webapp.PKPagedGetUserRankReq
import proto_game_pk_webapp.PKPagedGetUserRankRsp

/**
 * Fetches one page of the user rank of a PK of game type 4.
 */
class PKRankListByGameOperation : NetworkCase<PKPagedGetUserRankReq, PKPagedGetUserRankRsp>(
    "*.rif.game_pk_webapp.paged_get_user_rank_by_game",
    PKPagedGetUserRankRsp::class.java
)
