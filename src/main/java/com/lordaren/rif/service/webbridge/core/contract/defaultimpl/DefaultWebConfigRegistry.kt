/*
 * Supplies one empty, mutable custom-config list, the same instance on every call, so configs
 * added to it stay with this registry.
 */
package com.lordaren.rif.service.webbridge.core.contract.defaultimpl

import com.lordaren.rif.service.webbridge.core.contract.WebConfig
import com.lordaren.rif.service.webbridge.core.contract.config.WebConfigRegistry

/** The registry with the built-in configs only. */
class DefaultWebConfigRegistry : WebConfigRegistry() {
    private val customConfigs = mutableListOf<WebConfig>()

    override fun getCustomConfigs(): MutableList<WebConfig> = customConfigs
}
