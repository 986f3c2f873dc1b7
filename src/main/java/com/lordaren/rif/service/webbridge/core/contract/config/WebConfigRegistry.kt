/*
 * Keeps two lazily built lists of WebConfig. One is the built-in set: a head config, a web config
 * and four bridges. The other is a custom list. reset() refills the built-in list with new
 * instances and clears the subclass's custom list, then refills it from createCustomConfigs, which
 * returns an empty list.
 */
package com.lordaren.rif.service.webbridge.core.contract.config

import com.lordaren.rif.service.webbridge.core.contract.WebConfig
import com.lordaren.rif.service.webbridge.core.contract.bridge.ConfigBridge
import com.lordaren.rif.service.webbridge.core.contract.bridge.ConsoleBridge
import com.lordaren.rif.service.webbridge.core.contract.bridge.InnerJsDispatchConfigBridge
import com.lordaren.rif.service.webbridge.core.contract.bridge.PromptBridge
import com.lordaren.rif.service.webbridge.core.contract.defaultimpl.DefaultHeadConfig
import com.lordaren.rif.service.webbridge.core.contract.defaultimpl.DefaultWebConfig

abstract class WebConfigRegistry {

    /**
     * 系统内置的配置; 客户端不要进行覆盖
     */
    private val sysInnerConfigs: MutableList<WebConfig> by lazy {
        createDefaultConfigs()
    }

    private val customConfigList: MutableList<WebConfig> by lazy {
        createCustomConfigs()
    }

    fun getSysInnerConfigList(): MutableList<WebConfig> {
        return sysInnerConfigs
    }

    protected fun createCustomConfigs(): MutableList<WebConfig> {
        return mutableListOf()
    }

    abstract fun getCustomConfigs(): MutableList<WebConfig>

    /**
     * Each call returns new instances in the order listed here.
     */
    private fun createDefaultConfigs(): MutableList<WebConfig> {
        return mutableListOf(
            DefaultHeadConfig(),
            DefaultWebConfig(),
            InnerJsDispatchConfigBridge(),
            ConfigBridge(),
            ConsoleBridge(),
            PromptBridge()
        )
    }

    /**
     * Clears and refills in place rather than replacing the lists. Callers that hold the list from
     * getSysInnerConfigList therefore see the new instances.
     */
    open fun reset(): WebConfigRegistry {
        this.getSysInnerConfigList().clear()
        this.getSysInnerConfigList().addAll(createDefaultConfigs())
        this.getCustomConfigs().clear()
        this.getCustomConfigs().addAll(createCustomConfigs())
        return this
    }
}
