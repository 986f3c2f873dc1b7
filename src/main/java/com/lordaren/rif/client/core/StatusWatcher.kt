package com.lordaren.rif.client.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.lordaren.rif.service.core.LiveGlobalEvent

/**
 * Watches whether a room is entered and whether the app is in the background, so that the live
 * client can tell a room that keeps playing behind the app.
 */
internal class StatusWatcher : LiveGlobalEvent {

    @Volatile
    private var inRoom = false

    override fun onEnterRoom() {
        inRoom = true
    }

    override fun onExitRoom() {
        inRoom = false
    }

    /**
     * True while a room is entered and none of the app's screens is started.
     */
    fun isBackground(): Boolean {
        return inRoom && !ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }
}
