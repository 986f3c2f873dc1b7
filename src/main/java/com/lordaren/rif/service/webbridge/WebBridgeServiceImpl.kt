/*
 * Keeps both injected registries in one lazily created WebBridgeStore. The getters read back
 * whatever was last injected. destroy sets both to null, so the getters return null until the
 * registries are injected again.
 */
package com.lordaren.rif.service.webbridge

import android.content.Context
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.webbridge.core.contract.WebBridgeRegistry
import com.lordaren.rif.service.webbridge.core.contract.config.WebConfigRegistry

class WebBridgeServiceImpl(context: Context) : BaseService<WebBridgeService>(context), WebBridgeService {

    /**
     * Created on first access, so a service that is never touched builds no store.
     */
    private val webBridgeStore: WebBridgeStore by lazy {
        WebBridgeStore()
    }

    /**
     * Only drops the references held here; no method is called on the registries themselves.
     */
    override fun destroy() {
        webBridgeStore.bridgeRegistry = null
        webBridgeStore.webConfigRegistry = null
    }

    override fun getWebBridgeRegistry(): WebBridgeRegistry? = webBridgeStore.bridgeRegistry

    override fun getWebConfigRegistry(): WebConfigRegistry? = webBridgeStore.webConfigRegistry

    override fun injectWebBridgeRegistry(bridgeRegistry: WebBridgeRegistry?) {
        webBridgeStore.bridgeRegistry = bridgeRegistry
    }

    override fun injectWebConfigRegistry(webConfigRegistry: WebConfigRegistry?) {
        webBridgeStore.webConfigRegistry = webConfigRegistry
    }
}
