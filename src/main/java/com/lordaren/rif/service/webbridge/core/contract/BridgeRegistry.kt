package com.lordaren.rif.service.webbridge.core.contract

import com.lordaren.rif.service.webbridge.core.WebAgent
import com.lordaren.rif.service.webpage.core.view.header.IRightActionBarAction

/**
 * The bridge as one page's engine runs it: the host's registry, the handler and the injected script,
 * and the callback prefixes the parsers answer the page with.
 */
class BridgeRegistry {
    private var registry: WebBridgeRegistry? = null
    private var host: WebBridgeHandler? = null
    private var jsSource: String? = null
    private var agent: WebAgent.AgentBuilder? = null

    /** The page's agent: its title bar and its back-press interception. */
    fun setAgent(agent: WebAgent.AgentBuilder?) {
        this.agent = agent
    }

    val rightActionBarAction: IRightActionBarAction?
        get() = agent?.headerController

    val interceptCallback: WebInterceptCallback?
        get() = agent?.interceptCallback

    fun setRegistry(registry: WebBridgeRegistry?) {
        this.registry = registry
    }

    fun setHost(host: WebBridgeHandler?) {
        this.host = host
    }

    fun setJsSource(jsSource: String?) {
        this.jsSource = jsSource
    }

    fun getWebBridgeRegistry(): WebBridgeRegistry? = registry

    fun getHost(): WebBridgeHandler? = host

    fun getJsSource(): String? = jsSource ?: registry?.getInjectScript()

    fun getBridgeContext(): BridgeRegistry = this

    fun getFuncPrefix(): String? = registry?.getGlobalCallbackPrefix()

    fun getEventPrefix(): String? = registry?.getEventCallbackPrefix()
}
