/*
 * Sends live-room statistics events: a ReportParam supplies the event key and room fields,
 * buildReportParams merges them with account, device, network and app details into the
 * ReportParam's own map, and report2 wraps that map in ReportData for the statistics service.
 * Services, configs and device identifiers are looked up lazily on the first report and then
 * reused by this singleton.
 */
package com.lordaren.rif.service.statistics

import android.content.Context
import android.os.Build
import com.lordaren.rif.common.utils.ContextUtils
import com.lordaren.rif.common.utils.NetworkHelper
import com.lordaren.rif.config.ConfigManager
import com.lordaren.rif.config.appinfo.AppInfoConfig
import com.lordaren.rif.config.statistics.StatisticsConfig
import com.lordaren.rif.config.wns.WnsConfig
import com.lordaren.rif.reporter.data.DeviceReportParam
import com.lordaren.rif.reporter.data.ReportData
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.appinfo.AppInfoService
import com.lordaren.rif.service.appinfo.LiveAppInfo
import com.lordaren.rif.service.log.Logger
import java.util.HashMap

object LiveReporter {

    private val statisticsService: StatisticsService by lazy {
        ServiceManager.getRequired(StatisticsService::class.java)
    }

    private val appInfoService: AppInfoService by lazy {
        ServiceManager.getRequired(AppInfoService::class.java)
    }

    private val statisticsConfig: StatisticsConfig by lazy {
        ConfigManager.getRequiredConfig(StatisticsConfig::class.java)
    }

    private val wnsConfig: WnsConfig by lazy {
        ConfigManager.getRequiredConfig(WnsConfig::class.java)
    }

    private val appInfoConfig: AppInfoConfig by lazy {
        ConfigManager.getRequiredConfig(AppInfoConfig::class.java)
    }

    /**
     * Device identifiers are read once and cached for the rest of the process, so later changes
     * are not picked up.
     */
    private val deviceReportParam: DeviceReportParam by lazy {
        DeviceReportParam(
            imei = LiveAppInfo.getImei2(),
            udid = LiveAppInfo.getUdid2(),
            vaid = LiveAppInfo.getVaid2(),
            oaid = LiveAppInfo.getOaid2(),
            aaid = LiveAppInfo.getAaid2()
        )
    }

    private fun buildReportParams(context: Context, params: ReportParam): HashMap<String, String> {
        val ipAddress = NetworkUtils.formatIp(ContextUtils.getIpAddress(context))
        val mnc = NetworkUtils.getMnc(NetworkHelper.getOperatorType(context))
        val networkType = NetworkUtils.getNetworkType(NetworkHelper.getNetType(context))

        // Writes into the caller's paramsMap and returns it rather than a copy, so these keys
        // overwrite custom entries of the same name; e.g. append("uid", "x") is replaced by the
        // account uid. Reporting the same ReportParam twice reuses and refreshes that map.
        return params.paramsMap.apply {
            put("showid", params.showId)
            put("roomid", params.roomId)
            put("livetype", params.liveType.toString())
            put("anchor_id", params.anchorUid.toString())
            put("roletype", params.identity.toString())
            put("roomtype", params.roomType.toString())
            put("stream_source", params.appId.toString())
            // A null fromTag is sent as an empty string.
            put("from_tag", params.fromTag ?: "")
            put("uid", LiveAccount.getUid().toString())
            put("account_source", statisticsConfig.getAccountType().toString())
            put("userip", ipAddress)
            put("imei", deviceReportParam.imei)
            put("mnc", mnc.toString())
            put("mobile_type", "${Build.BRAND}-${Build.MODEL}")
            put("network_type", networkType.toString())
            put("app_version", appInfoService.getVersionName())
            put("os_version", Build.VERSION.RELEASE)
            put("platform", statisticsConfig.getPlatform().toString())
            put("qua", wnsConfig.getQua())
            put("channelid", appInfoConfig.getInstallChannel())
            put("udid", deviceReportParam.udid)
            put("oaid", deviceReportParam.oaid)
            put("vaid", deviceReportParam.vaid)
            put("aaid", deviceReportParam.aaid)
            // Milliseconds since the epoch, taken when the map is built rather than when the
            // report is delivered.
            put("opertime", "${System.currentTimeMillis()}")
        }
    }

    fun report2(params: ReportParam) {
        Logger.d("LiveReporter", "[report] $params")
        // Uses the application context from the app info service, so callers need not supply one.
        val reportParams = buildReportParams(appInfoService.getApplicationContext(), params)
        val reportData = ReportData(params.key).apply {
            appendParam(reportParams)
        }
        // Delivery is left to the statistics service; this method returns nothing about the
        // outcome.
        statisticsService.report(reportData)
    }

}
