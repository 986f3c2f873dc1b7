/*
 * Builds and starts the WnsClient when the service is created, and later forwards login
 * credentials to it. onCreate initialises Global with the context, fills a Client from WnsConfig,
 * and wraps that Client in a WnsClient. The WnsClient gets the qimei from AppInfoConfig and, in
 * test environments only, a debug address before it starts. syncLoginInfo uses that client, so it
 * must run after onCreate.
 */
package com.lordaren.rif.service.wns

import android.content.Context
import android.util.Log
import com.tencent.base.Global
import com.tencent.wns.client.WnsClient
import com.tencent.wns.data.Client
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.appinfo.AppInfoConfig
import com.lordaren.rif.config.network.NetworkConfig
import com.lordaren.rif.config.wns.WnsConfig
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.log.Logger

class WnsServiceImpl(context: Context) : BaseService<WnsService>(context), WnsService {
    companion object {
        private const val TAG = "WnsService"
    }

    /**
     * Assigned only in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var wnsClient: WnsClient
        private set

    /**
     * Each config is fetched from ConfigManager on first use, which happens inside onCreate.
     */
    private val wnsConfig by lazy {
        ConfigManager.getRequiredConfig(WnsConfig::class.java)
    }

    private val appInfoConfig by lazy {
        ConfigManager.getRequiredConfig(AppInfoConfig::class.java)
    }

    private val networkConfig by lazy {
        ConfigManager.getRequiredConfig(NetworkConfig::class.java)
    }

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "[onCreate]")

        // Global is initialised with the context before any Client or WnsClient is built.
        Global.init(context)

        Client().apply {
            appId = wnsConfig.getAppId()
            appName = wnsConfig.getAppName()
            appType = wnsConfig.getAppType()
            business = wnsConfig.getBusinessType()
            channel = wnsConfig.getChannel()
            qua = wnsConfig.getQua()
            build = wnsConfig.getBuild()
            version = wnsConfig.getVersion()
            release = wnsConfig.getRelease()
            mainVersion = wnsConfig.getMainVersion()
            // Inside Client().apply, this refers to the filled-in Client, so the WnsClient is
            // built from it.
            wnsClient = WnsClient(this).apply {
                // 设置非后台
                setBackgroundMode(false)
                qimei = appInfoConfig.getQimei()
                // The debug address is joined as host:port from two separate config values.
                if (networkConfig.isTestEnv) {
                    setDebugIp(wnsConfig.getDebugIp() + ":" + wnsConfig.getDebugPort(), wnsConfig.getDebugDevId());
                }
                // The client starts only after the background mode, qimei and debug address are
                // set.
                startService()
            }
        }
    }

    override fun onEnterRoom() {
        super.onEnterRoom()
    }

    override fun onExitRoom() {
        super.onExitRoom()
    }

    override fun syncLoginInfo(uid: Long, token: String) {
        // Only the uid is logged, not the token; the client receives the uid as a decimal string.
        Logger.info(TAG, "[syncLoginInfo] uid:$uid")

        // 鉴权
        wnsClient.setRifLoginInfo(uid.toString(), token)
    }

}
