package com.lordaren.rif.framework.core.ui

import com.lordaren.rif.framework.core.data.VMContext

/**
 * Hands the room's VMContext to the view models that a LiveRoomFragment creates.
 */
interface ContextProvider {
    fun getContext(): VMContext
}
