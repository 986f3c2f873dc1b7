/*
 * Callback contract for heartbeat events; both methods have empty default bodies, so a listener
 * overrides only what it needs.
 */
package com.lordaren.rif.framework.module.heartbeat

import com.lordaren.rif.framework.module.ModuleListener

import proto_game_center_webapp.GameCenterHeartBeatRsp

/**
 * @property onRoomClosed 用于接收关播通知
 * @property onHeartbeatUpdated 用于接收心跳返回带回的数据
 */
interface HeartbeatListener : ModuleListener {
    fun onRoomClosed(t: Throwable) {}

    fun onHeartbeatUpdated(
        identity: Int,
        heartbeatRsp: GameCenterHeartBeatRsp
    ) {
    }
}
