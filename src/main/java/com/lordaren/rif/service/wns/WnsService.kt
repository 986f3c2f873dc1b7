/*
 * Contract for a service that exposes a WnsClient and a login sync call, and receives room
 * lifecycle hooks from RoomLifecycle.
 */
package com.lordaren.rif.service.wns

import com.tencent.wns.client.WnsClient
import com.lordaren.rif.service.RoomLifecycle

interface WnsService : RoomLifecycle {
    val wnsClient: WnsClient

    override fun onExitRoom() {
        super.onExitRoom()
    }

    fun syncLoginInfo(uid: Long, token: String)
}
