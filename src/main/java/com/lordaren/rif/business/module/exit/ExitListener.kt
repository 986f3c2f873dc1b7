package com.lordaren.rif.business.module.exit

import com.lordaren.rif.framework.module.ModuleListener

/**
 * Lets listeners veto a room exit requested through ExitModule.exitRoom.
 */
interface ExitListener : ModuleListener {
    // return true to stop the room from being exited
    fun onInterceptExitRoom(): Boolean
}
