/*
 * Contract for a room service that keeps the injected web bridge and web config registries for
 * later lookup, with destroy to drop them.
 */
package com.lordaren.rif.service.webbridge

import com.lordaren.rif.service.RoomLifecycle
import com.lordaren.rif.service.webbridge.core.contract.WebBridgeRegistry
import com.lordaren.rif.service.webbridge.core.contract.config.WebConfigRegistry

interface WebBridgeService : RoomLifecycle {

    /**
     * webview bridge的核心类
     *
     * 注入核心类
     */
    fun injectWebBridgeRegistry(bridgeRegistry: WebBridgeRegistry?)

    /**
     * Returns whatever was last injected, which may be null.
     */
    fun getWebBridgeRegistry(): WebBridgeRegistry?

    /**
     * webview config 的核心类
     *
     * 注入核心类
     */
    fun injectWebConfigRegistry(webConfigRegistry: WebConfigRegistry?)

    fun getWebConfigRegistry(): WebConfigRegistry?

    /**
     * 内部内存数据清理
     */
    fun destroy()

    /**
     * 掉线，退出房间回调
     */
    override fun onExitRoom() {
        // The default only delegates to RoomLifecycle and does not call destroy.
        super.onExitRoom()
    }
}
