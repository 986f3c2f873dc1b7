package com.lordaren.rif.business.module.gamecenter.case_

import com.lordaren.rif.service.network.NetworkCase
import proto_game_center_webapp.GameCenterAnchorSwitchReq
import proto_game_center_webapp.GameCenterAnchorSwitchRsp

/**
 * Turns a kind of invitation on or off for the anchor.
 */
class SwitchRequestCase : NetworkCase<GameCenterAnchorSwitchReq, GameCenterAnchorSwitchRsp>(
    "*.rif.game_center_webapp.anchor_switch",
    GameCenterAnchorSwitchRsp::class.java
)
