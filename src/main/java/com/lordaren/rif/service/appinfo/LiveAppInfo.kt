/*
 * Reads device and platform identifiers from the required AppInfoConfig, which is fetched from
 * ConfigManager on first access. Each null string identifier comes back as an empty string.
 */
package com.lordaren.rif.service.appinfo

import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.appinfo.AppInfoConfig

/**
 * App 信息
 */
object LiveAppInfo {
    private val appInfoConfigLazy = lazy {
        ConfigManager.getRequiredConfig(AppInfoConfig::class.java)
    }

    private val appInfoConfig get() = appInfoConfigLazy.value

    /**
     * 获取 UDID
     */
    fun getUdid2(): String = appInfoConfig.udid ?: ""

    /**
     * 平台ID
     */
    fun getPlatformId2(): Int = appInfoConfig.platformId

    /**
     * Returns the same value as getPlatformId2; both read platformId directly with no fallback.
     */
    fun getPlatformId(): Int = getPlatformId2()

    /**
     * 获取 Aaid
     */
    fun getAaid2(): String = appInfoConfig.aaid ?: ""

    /**
     * 获取 Vaid
     */
    fun getVaid2(): String = appInfoConfig.vaid ?: ""

    /**
     * OAID(Open anonymous device identifier)可用于作为用户匿名设备标识符
     * */
    fun getOaid2(): String = appInfoConfig.oaid ?: ""

    fun getImei2(): String = appInfoConfig.imei ?: ""
}
