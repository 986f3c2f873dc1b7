/*
 * Room-scoped contract for registering root router nodes and starting routing, which yields a
 * RouterMiddle.
 */
package com.lordaren.rif.service.router

import com.lordaren.rif.service.RoomLifecycle

interface RouterService : RoomLifecycle {

    fun register(root: RouterNode)

    fun unregister(root: RouterNode)

    fun start(): RouterMiddle

    override fun onExitRoom() {
        super.onExitRoom()
    }
}
