package com.lordaren.rif.business.init.router

import com.lordaren.rif.business.init.router.custom.SharePanelRouterNode
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.router.RouterNode
import com.lordaren.rif.service.router.RouterService

/**
 * The business fragment's router nodes: while its view lives, the tree /rif/room/... is registered
 * with the RouterService, so a path such as "/rif/room/share_panel" reaches the room's node.
 */
class RouterRegistry {

    private var root: RouterNode? = null

    fun register(fragment: LiveRoomFragment) {
        val node = PathNode("rif", "/rif", listOf(
            PathNode("room", "/rif/room", listOf(
                SharePanelRouterNode(fragment)
            ))
        ))
        Logger.i("RouterRegistry", "[register] $node")
        root = node
        ServiceManager.get(RouterService::class.java)?.register(node)
    }

    fun unregister() {
        root?.let {
            Logger.i("RouterRegistry", "[unregister] $it")
            ServiceManager.get(RouterService::class.java)?.unregister(it)
        }
        root = null
    }

    /** A path segment that only hands the event on to its children. */
    private class PathNode(
        private val relativePath: String,
        private val absolutePath: String,
        private val children: List<RouterNode>
    ) : RouterNode() {
        override fun loadChildNodes(): List<RouterNode> = children

        override fun getRelativePath(): String = relativePath

        override fun getAbsolutePath(): String = absolutePath
    }
}
