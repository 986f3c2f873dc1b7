package com.lordaren.rif.demo.config

import com.lordaren.rif.config.ConfigFactory
import com.lordaren.rif.config.statistics.StatisticsConfig
import com.lordaren.rif.service.appinfo.LiveAppInfo

/**
 * The statistics fields of the app's reports: the account type it logs in with (3) and its
 * platform.
 */
class StatisticsConfigImpl : ConfigFactory<StatisticsConfig>(), StatisticsConfig {
    override fun getAccountType(): Int = 3

    override fun getPlatform(): Long = LiveAppInfo.getPlatformId2().toLong()
}
