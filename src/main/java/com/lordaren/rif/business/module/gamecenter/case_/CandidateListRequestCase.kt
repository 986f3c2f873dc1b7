package com.lordaren.rif.business.module.gamecenter.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_center_webapp.GameCenterGetCandidateListReq
import proto_game_center_webapp.GameCenterGetCandidateListRsp

/**
 * Fetches one page of anchors the anchor may invite.
 */
class CandidateListRequestCase : NetworkCase<GameCenterGetCandidateListReq, GameCenterGetCandidateListRsp>(
    "*.rif.game_center_webapp.get_candidate_list",
    GameCenterGetCandidateListRsp::class.java
)
