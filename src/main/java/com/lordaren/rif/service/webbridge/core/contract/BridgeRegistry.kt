package com.lordaren.rif.service.webbridge.core.contract

/**
 * The bridge as one page's engine runs it: the host's registry, the handler and the injected script,
 * and the callback prefixes the parsers answer the page with.
 */
class BridgeRegistry {
    private var registry: WebBridgeRegistry? = null
    private var host: WebBridgeHandler? = null
    private var jsSource: String? = null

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
