package com.lordaren.rif.service.webbridge

import com.lordaren.rif.service.webbridge.core.contract.WebBridgeRegistry
import com.lordaren.rif.service.webbridge.core.contract.config.WebConfigRegistry

/** The registries the host injected into the web bridge service. */
internal class WebBridgeStore {
    var bridgeRegistry: WebBridgeRegistry? = null
    var webConfigRegistry: WebConfigRegistry? = null
}
