/*
 * Supplies the reporting library's Environment2 with app, device, network, account and threading
 * details taken from configs and live services. The configs, the parameter objects and the
 * executor are built lazily: each is created on the first getter call that needs it, and the same
 * instance is returned after that. Uid and login state are not cached. They are read from
 * LiveAccount on every call, so they follow account changes. isDebug and isDebugBuild both return
 * the same build flag.
 */
package com.lordaren.rif.service.statistics

import android.content.Context
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.network.NetworkConfig
import com.lordaren.rif.config.statistics.StatisticsConfig
import com.lordaren.rif.config.wns.WnsConfig
import com.lordaren.rif.reporter.data.AppReportParam
import com.lordaren.rif.reporter.data.DeviceReportParam
import com.lordaren.rif.reporter.data.NetworkParam
import com.lordaren.rif.reporter.env.Environment2
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.appinfo.LiveAppInfo
import com.lordaren.rif.service.wns.LiveWns
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class RifReportEnv(private val context: Context) : Environment2() {
    /**
     * getRequiredConfig runs only on first access. The config therefore has to be registered
     * before the first getter that reads it, not before this object is constructed.
     */
    private val statisticsConfig by lazy { ConfigManager.getRequiredConfig(StatisticsConfig::class.java) }
    private val wnsConfig by lazy { ConfigManager.getRequiredConfig(WnsConfig::class.java) }
    private val networkConfig by lazy { ConfigManager.getRequiredConfig(NetworkConfig::class.java) }
    /**
     * Built once from the WNS and statistics configs. Every later getAppReportParam call returns
     * this same object.
     */
    private val rifAppReportParam by lazy {
        AppReportParam(
            wnsConfig.mainVersion, wnsConfig.qua, statisticsConfig.platform,
            wnsConfig.channel, wnsConfig.traceId
        )
    }
    /**
     * The five device identifiers are read from LiveAppInfo once, when getDeviceReportParam is
     * first called. Later calls return the same object.
     */
    private val rifDeviceReportParam by lazy {
        DeviceReportParam(
            LiveAppInfo.getImei2(), LiveAppInfo.getUdid2(), LiveAppInfo.getVaid2(),
            LiveAppInfo.getOaid2(), LiveAppInfo.getAaid2()
        )
    }
    /**
     * One single-thread executor per instance. Tasks submitted through getExecutor run one at a
     * time, in submission order.
     */
    private val executor by lazy { Executors.newSingleThreadExecutor() }
    /**
     * The WNS client is fetched from LiveWns on first use and then kept in this parameter object.
     */
    private val rifNetworkParam by lazy { NetworkParam(networkConfig.wnsProtocolPrefix, LiveWns.getWnsClient()) }

    override fun isDebug(): Boolean = AppBuildConfig.DEBUG

    override fun getAccountType(): Int = statisticsConfig.accountType

    override fun getAppReportParam(): AppReportParam = rifAppReportParam

    override fun getContext(): Context? = context

    override fun getDeviceReportParam(): DeviceReportParam = rifDeviceReportParam

    override fun getNetworkAppId(): Int = networkConfig.networkAppId

    override fun getNetworkParam(): NetworkParam = rifNetworkParam

    override fun getExecutor(): Executor = executor

    /**
     * The uid is read and converted with toString on each call, so a login or account switch shows
     * up immediately.
     */
    override fun getUid(): String = LiveAccount.getUid().toString()

    override fun isDebugBuild(): Boolean = AppBuildConfig.DEBUG

    override fun isLoggedIn(): Boolean = LiveAccount.isLoggedIn()
}
