package com.lordaren.rif.demo.config

import com.lordaren.rif.config.ConfigFactory
import com.lordaren.rif.config.resource.ResourceConfig

/**
 * The static resources are fetched when a room needs them, not right after start.
 */
class ResourceConfigImpl : ConfigFactory<ResourceConfig>(), ResourceConfig {
    override fun downloadAfterBoot(): Boolean = false
}
