/*
 * Root nodes sit in a copy-on-write list, so registering or unregistering during a dispatch does
 * not disturb a walk already in progress. Dispatch splits the path into segments, asks each root
 * in turn, and stops at the first one that handles it.
 */
package com.lordaren.rif.service.router

import android.content.Context
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.router.data.RouterBaseRequest
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the registered root nodes and dispatches each path to them in registration order.
 */
class RouterMiddleWrapper : RouterMiddle {

    private val roots = CopyOnWriteArrayList<RouterNode>()

    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun register(root: RouterNode) {
        roots.addIfAbsent(root)
    }

    fun unregister(root: RouterNode) {
        if (roots.remove(root)) root.release()
    }

    override fun dispatch(context: Context, path: String, request: RouterBaseRequest): Boolean {
        // Empty pieces are dropped, so "/rif/room/share_panel" and "rif//room/share_panel/" both
        // give the segments rif, room and share_panel.
        val segments = path.split('/').filter { it.isNotEmpty() }
        val handled = roots.any { it.dispatchRouterEvent(context, RouterEvent(segments, request)) }
        if (!handled) {
            Logger.w("RouterMiddleWrapper", "[dispatch] no node handled $path")
        }
        return handled
    }
}
