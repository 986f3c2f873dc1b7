/*
 * Routing service that forwards node registration to one lazily created RouterMiddleWrapper; start
 * initialises that wrapper with the service's context and hands it back as the RouterMiddle.
 */
package com.lordaren.rif.service.router

import android.content.Context
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.log.Logger

class RouterServiceImpl(context: Context) : BaseService<RouterService>(context), RouterService {

    companion object {
        private const val TAG = "RouterServiceImpl"
    }


    private val routerMiddleWrapper: RouterMiddleWrapper by lazy {
        RouterMiddleWrapper()
    }

    override fun register(root: RouterNode) {
        routerMiddleWrapper.register(root)
    }


    override fun unregister(root: RouterNode) {
        routerMiddleWrapper.unregister(root)
    }

    override fun start(): RouterMiddle {
        Logger.i(TAG, "[execute]")
        // Runs on every start call, always against the same wrapper instance.
        routerMiddleWrapper.init(context)
        return routerMiddleWrapper
    }

}
