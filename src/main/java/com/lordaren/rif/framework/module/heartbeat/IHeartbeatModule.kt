/*
 * Public control surface of the heartbeat module; HeartbeatModule also calls these methods itself
 * on room entry and exit.
 */
package com.lordaren.rif.framework.module.heartbeat

import com.lordaren.rif.framework.module.ListenableModule

interface IHeartbeatModule : ListenableModule<HeartbeatListener> {
    /**
     * 开始心跳
     * @param identity 房间实例
     */
    fun startHeartbeat(identity: Int)

    /**
     * 停止心跳
     */
    fun stopHeartbeat()
}
