package com.lordaren.rif.framework.module.heartbeat

import com.lordaren.rif.service.network.NetworkCase
import proto_game_center_webapp.GameCenterHeartBeatReq
import proto_game_center_webapp.GameCenterHeartBeatRsp

/**
 * The show's business (game centre) beat.
 */
class BusinessHeartbeatService
    : NetworkCase<GameCenterHeartBeatReq, GameCenterHeartBeatRsp>(
        "*.rif.game_center_webapp.heartbeat", GameCenterHeartBeatRsp::class.java
)
