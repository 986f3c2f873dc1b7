/*
 * Exit gate that lets listeners veto leaving the room before the context is asked to exit.
 */
package com.lordaren.rif.business.module.exit

import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.service.log.Logger

class ExitModule : BaseModule<ExitListener, IExitModule>(), IExitModule {

    companion object {
        private const val TAG = "ExitModule"
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "onDestroy")
    }

    /**
     * Listeners are asked in iteration order, and the first one that returns true is logged and
     * blocks the exit, so later listeners are not asked. With no listeners or no veto,
     * context.exitRoom runs with this module's tag and true is returned; a veto returns false.
     */
    override fun exitRoom(args: FinishArgs?): Boolean {
        Logger.info(TAG, "exitRoom")
        var isIntercept = false
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                if (listener.onInterceptExitRoom()) {
                    isIntercept = true
                    Logger.warn(TAG, "[exitRoom] intercepted by $listener")
                    break
                }
            }
        }
        if (!isIntercept) {
            context.exitRoom(args, TAG)
            return true
        }
        return false
    }
}
