/*
 * Same shape as the alive mapper: apply discards the tick and returns
 * BusinessHeartbeatService().create(req), so every tick resends the request captured at
 * construction.
 */
package com.lordaren.rif.framework.module.heartbeat

import io.reactivex.Single
import io.reactivex.functions.Function

import proto_game_center_webapp.GameCenterHeartBeatReq
import proto_game_center_webapp.GameCenterHeartBeatRsp

internal class BusinessRequestMapper(val req: GameCenterHeartBeatReq) :
    Function<Long, Single<GameCenterHeartBeatRsp>> {

    override fun apply(it: Long): Single<GameCenterHeartBeatRsp> =
        BusinessHeartbeatService().create(req)

}
