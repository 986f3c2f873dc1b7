/*
 * Bridges the heartbeat module to the view-model lifecycle: it subscribes as a heartbeat listener
 * in onCreate, unsubscribes in onCleared, and turns a room-closed report into an error on the
 * shared context.
 */
package com.lordaren.rif.framework.viewmodel.heartbeat

import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.module.heartbeat.HeartbeatListener
import com.lordaren.rif.framework.module.heartbeat.IHeartbeatModule
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger
import proto_game_center_webapp.GameCenterHeartBeatRsp

class HeartBeatViewModel(context: VMContext) : BaseViewModel(context), HeartbeatListener {

    companion object {
        private const val TAG = "HeartBeatViewModel"
    }

    /**
     * Resolved through the context's module lookup when value is first read; if that gives null,
     * listener registration and removal silently do nothing.
     */
    private val heartBeatModuleLazy = context.modules(IHeartbeatModule::class.java)

    private val heartBeatModule: IHeartbeatModule?
        get() = heartBeatModuleLazy.value

    override fun onHeartbeatUpdated(index: Int, heartbeatRsp: GameCenterHeartBeatRsp) {
        super.onHeartbeatUpdated(index, heartbeatRsp)
    }

    override fun onRoomClosed(t: Throwable) {
        Logger.f(TAG, "[onRoomClosed] $t")
        context.throwError(t)
    }

    override fun onCreate() {
        super.onCreate()
        heartBeatModule?.addListener(this)
    }

    override fun onCleared() {
        super.onCleared()
        heartBeatModule?.removeListener(this)
    }

}
