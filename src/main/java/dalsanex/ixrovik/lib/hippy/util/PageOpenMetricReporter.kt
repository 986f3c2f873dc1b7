/*
 * Turns a caller's page-open timing map into one flat metric map and sends it as an "lr_app_apm"
 * event through VideoReport. reportBridge picks a parser by container type. The parser derives
 * init, load, render and business total times, then runs validateBeforeReport. Only if validation
 * passes does it build the shared base fields with buildBaseReportParams, add its container's own
 * fields, and hand the map to doReport, which serializes it to JSON. The object keeps no mutable
 * state of its own, so every value is computed afresh on each call.
 */
package dalsanex.ixrovik.lib.hippy.util

import android.os.SystemClock

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.AppForegroundUtil
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.NetworkUtils

import logging.LogConfig
import logging.LogFactory

import com.tencent.qqlive.module.videoreport.VideoReport

import java.util.UUID

/**
 * 页面打开性能指标上报工具类
 *
 * 按容器类型(hippy/kuikly)提取耗时指标，校验后上报
 */
object PageOpenMetricReporter {

    private const val TAG = "PerfReporter"
    private val logger = LogFactory.create(LogConfig.DEFAULT)

    /**
     * Sent as the lr_app_apm_type value in doReport, next to the JSON payload.
     */
    private const val REPORT_EVENT_TYPE = 20

    // 默认动画耗时 200ms；Kuikly 的 VipPage 为 0
    private const val DEFAULT_ANIMATE_TIME = 200L

    // 异常阈值
    private const val MAX_TOTAL_TIME_MS = 60000L

    // 公共字段 key
    private const val KEY_PAGE_ID = "page_id"
    private const val KEY_PAGE_NAME = "page_name"
    private const val KEY_CONTAINER_TYPE = "container_type"
    private const val KEY_DATA_TYPE = "data_type"
    private const val KEY_STATE = "state"
    private const val KEY_INIT_TIME = "init_time"
    private const val KEY_LOAD_TIME = "load_time"
    private const val KEY_RENDER_TIME = "render_time"
    private const val KEY_BUSINESS_TOTAL_TIME = "business_total_time"
    private const val KEY_USER_TOTAL_TIME = "user_total_time"
    private const val KEY_HAS_SPLASH_AD = "has_splash_ad"
    private const val KEY_SPLASH_SHOW_TIME = "splash_show_time"
    private const val KEY_SPLASH_BLOCK_TIME = "splash_block_time"
    private const val KEY_IS_RENDER_DONE_BEFORE_SPLASH_DISMISS = "is_render_done_before_splash_dismiss"
    private const val KEY_ANIMATE_TIME = "animate_time"
    private const val KEY_TOTAL_TIME = "total_time"
    private const val KEY_IS_TIMEOUT = "is_timeout"
    private const val KEY_TRACE_ID = "trace_id"
    private const val KEY_ERROR_CODE = "error_code"
    private const val KEY_ERROR_MSG = "error_msg"
    private const val KEY_CACHE_HIT = "cache_hit"
    private const val KEY_IS_EMPTY_PAGE = "is_empty_page"
    private const val KEY_NETWORK_TYPE = "network_type"
    private const val KEY_APP_STATE = "app_state"

    // Hippy 专有字段
    private const val KEY_HIPPY_ENGINE_TIME = "hippy_engine_time"
    private const val KEY_HIPPY_DOWNLOAD_TIME = "hippy_download_time"
    private const val KEY_HIPPY_LOAD_JS_TIME = "hippy_load_js_time"
    private const val KEY_HIPPY_FIRST_FRAME_TIME = "hippy_first_frame_time"
    private const val KEY_HIPPY_JSBUNDLE_VERSION = "hippy_jsbundle_version"

    // Kuikly 专有字段
    private const val KEY_KUIKLY_FIRST_PAINT_COST = "kuikly_first_paint_cost"
    private const val KEY_KUIKLY_PAGE_BUILD_COST = "kuikly_page_build_cost"
    private const val KEY_KUIKLY_PAGE_LAYOUT_COST = "kuikly_page_layout_cost"
    private const val KEY_KUIKLY_RENDER_COST = "kuikly_render_cost"
    private const val KEY_KUIKLY_CREATE_INSTANCE_COST = "kuikly_create_instance_cost"
    private const val KEY_KUIKLY_NEW_PAGE_COST = "kuikly_new_page_cost"
    private const val KEY_KUIKLY_PRELOAD_CLASS_COST = "kuikly_preload_class_cost"
    private const val KEY_KUIKLY_INIT_RENDER_CORE_COST = "kuikly_init_render_core_cost"
    private const val KEY_KUIKLY_INIT_RENDER_CONTEXT_COST = "kuikly_init_render_context_cost"
    private const val KEY_KUIKLY_FETCH_CONTEXT_CODE_COST = "kuikly_fetch_context_code_cost"
    private const val KEY_KUIKLY_INIT_RENDER_VIEW_COST = "kuikly_init_render_view_cost"
    private const val KEY_KUIKLY_PAGE_CREATE_COST = "kuikly_page_create_cost"
    private const val KEY_KUIKLY_ON_CREATE_PAGE_COST = "kuikly_on_create_page_cost"

    // ===== 公开 API =====

    /**
     * 各容器类型的入口方法
     *
     * @param params 业务层传入的原始参数 Map
     * @param containerType 容器类型: "hippy" | "kuikly" | "h5"
     */
    fun reportBridge(params: Map<String, Any?>, containerType: String) {
        // Any exception thrown while parsing, validating, building or reporting is logged and
        // swallowed here. The caller never sees a failure, and nothing is reported for that call.
        try {
            logger.i(TAG, "reportBridge containerType=$containerType")
            // Matching is exact and case-sensitive, so "Hippy" falls to the warning branch. "h5"
            // reaches a parser with an empty body, so it reports nothing.
            when (containerType) {
                "hippy" -> parseHippyParams(params)
                "kuikly" -> parseKuiklyParams(params)
                "h5" -> parseH5Params(params)
                else -> logger.w(TAG, "reportBridge unknown containerType=$containerType")
            }
        } catch (e: Exception) {
            logger.e(TAG, "reportBridge error ${e.message}")
        }
    }

    // ===== Hippy 解析 =====

    private fun parseHippyParams(params: Map<String, Any?>) {
        // A missing pageName becomes "unknown", and pageId falls back to pageName. A blank
        // pageName supplied by the caller therefore gives a blank pageId, which validation
        // rejects.
        val pageName = params["pageName"]?.toString() ?: "unknown"
        val pageId = params["pageId"]?.toString() ?: pageName

        // Missing or non-numeric values become 0. Any Number type is accepted, and toLong
        // truncates fractions, so 12.9 becomes 12.
        val engineTime = (params["engineTime"] as? Number)?.toLong() ?: 0L
        val downloadTime = (params["downloadTime"] as? Number)?.toLong() ?: 0L
        val loadJsTime = (params["loadJsTime"] as? Number)?.toLong() ?: 0L
        val firstFrameTime = (params["firstFrameTime"] as? Number)?.toLong() ?: 0L
        val jsbundleVersion = params["jsbundleVersion"]?.toString() ?: ""

        logger.i(TAG, "parseHippy pageName=$pageName pageId=$pageId engineTime=$engineTime " +
                "downloadTime=$downloadTime loadJsTime=$loadJsTime firstFrameTime=$firstFrameTime")

        // 计算衍生指标
        val initTime = engineTime
        // load_time adds the two download and JS stages; for example, downloadTime 120 plus
        // loadJsTime 80 gives 200.
        val loadTime = downloadTime + loadJsTime
        val renderTime = firstFrameTime
        // 业务总耗时取首帧耗时
        val businessTotalTime = renderTime

        // 校验
        if (!validateBeforeReport(pageId, "hippy", businessTotalTime, null)) {
            logger.w(TAG, "parseHippy validate failed pageId=$pageId businessTotalTime=$businessTotalTime")
            return
        }

        // 组装上报参数（复用公共基础字段，覆盖 Hippy 特有字段）
        val traceId = UUID.randomUUID().toString()

        // The Hippy trace id is a fresh random UUID for every report, whereas the Kuikly parser
        // takes the caller's traceId. Both 1 values line up with the dataType and state parameters
        // either way.
        val reportParams = buildBaseReportParams(pageId, pageName, "hippy",
            1, 1, // state=1(业务加载完成), dataType=1(接口数据)
            initTime, loadTime, renderTime, businessTotalTime, traceId, DEFAULT_ANIMATE_TIME)

        // 覆盖 Hippy 特有字段
        reportParams[KEY_HIPPY_ENGINE_TIME] = engineTime
        // These raw Hippy values go on top of the base map; none of their keys collide with the
        // base keys.
        reportParams[KEY_HIPPY_DOWNLOAD_TIME] = downloadTime
        reportParams[KEY_HIPPY_LOAD_JS_TIME] = loadJsTime
        reportParams[KEY_HIPPY_FIRST_FRAME_TIME] = firstFrameTime
        reportParams[KEY_HIPPY_JSBUNDLE_VERSION] = jsbundleVersion

        doReport(reportParams)
    }

    // ===== Kuikly 解析 =====

    private fun parseKuiklyParams(params: Map<String, Any?>) {
        val pageName = params["pageName"]?.toString() ?: "unknown"
        val pageId = params["pageId"]?.toString() ?: pageName
        // A missing or blank traceId is reported as an empty string; no id is generated here.
        val traceId = params["traceId"]?.toString()?.takeIf { it.isNotBlank() } ?: ""
        // Only a pageName of exactly "VipPage" gets 0 animate time; every other page gets 200 ms.
        val animateTime = if (pageName == "VipPage") 0L else DEFAULT_ANIMATE_TIME

        // 解析pageLoadTime字段
        val pageLoadTimeStr = params["pageLoadTime"]?.toString() ?: ""
        // d holds only the key=value pairs actually found. Absent names count as 0 in the calc
        // methods and appear as null entries in the Kuikly-specific fields.
        val d = parseLaunchData(pageLoadTimeStr)

        // 聚合计算 Level 1 指标
        val initTime = calcInitTime(d)
        // Kuikly has no separate load stage, so businessTotalTime is initTime + renderTime; for
        // example, 150 + 90 gives 240. When pageLoadTime was a bare number, d holds only
        // "totalTime", which neither calc reads. Both times are then 0, and the report still
        // passes validation.
        val loadTime = 0L
        val renderTime = calcRenderTime(d)
        val businessTotalTime = initTime + loadTime + renderTime

        logger.i(TAG, "parseKuikly pageName=$pageName pageId=$pageId initTime=$initTime renderTime=$renderTime " +
                "businessTotalTime=$businessTotalTime")

        // 校验
        if (!validateBeforeReport(pageId, "kuikly", businessTotalTime, null)) {
            logger.w(TAG, "parseKuikly validate failed pageId=$pageId businessTotalTime=$businessTotalTime")
            return
        }

        // 组装上报参数
        val reportParams = buildBaseReportParams(pageId, pageName, "kuikly",
            1, 1, // state=1(业务加载完成), dataType=1(接口数据)
            initTime, loadTime, renderTime, businessTotalTime, traceId, animateTime)

        // Kuikly 特有字段
        reportParams[KEY_KUIKLY_FIRST_PAINT_COST] = d["firstFramePaintCost"]
        // pageBuildCost, pageLayoutCost and renderCost are the three addends of render_time.
        // firstFramePaintCost above is reported but not summed.
        reportParams[KEY_KUIKLY_PAGE_BUILD_COST] = d["pageBuildCost"]
        reportParams[KEY_KUIKLY_PAGE_LAYOUT_COST] = d["pageLayoutCost"]
        reportParams[KEY_KUIKLY_RENDER_COST] = d["renderCost"]
        // Level 2 明细
        reportParams[KEY_KUIKLY_CREATE_INSTANCE_COST] = d["createInstanceCost"]
        // Together with createInstanceCost, these fields except pageCreateCost are the eight
        // addends of init_time. pageCreateCost is reported but not summed.
        reportParams[KEY_KUIKLY_NEW_PAGE_COST] = d["newPageCost"]
        reportParams[KEY_KUIKLY_PRELOAD_CLASS_COST] = d["preloadClassCost"]
        reportParams[KEY_KUIKLY_INIT_RENDER_CORE_COST] = d["initRenderCoreCost"]
        reportParams[KEY_KUIKLY_INIT_RENDER_CONTEXT_COST] = d["initRenderContextCost"]
        reportParams[KEY_KUIKLY_FETCH_CONTEXT_CODE_COST] = d["fetchContextCodeCost"]
        reportParams[KEY_KUIKLY_INIT_RENDER_VIEW_COST] = d["initRenderViewCost"]
        reportParams[KEY_KUIKLY_PAGE_CREATE_COST] = d["pageCreateCost"]
        reportParams[KEY_KUIKLY_ON_CREATE_PAGE_COST] = d["onCreatePageCost"]

        doReport(reportParams)
    }

    // ===== H5 解析 (预留) =====

    private fun parseH5Params(params: Map<String, Any?>) {
        // H5 性能指标上报预留
    }

    // ===== 公共方法 =====

    private fun buildBaseReportParams(
        pageId: String,
        pageName: String,
        containerType: String,
        dataType: Int,
        state: Int,
        initTime: Long,
        loadTime: Long,
        renderTime: Long,
        businessTotalTime: Long,
        traceId: String,
        animateTime: Long
    ): MutableMap<String, Any?> {
        // elapsedRealtime is a monotonic clock counted from boot. The splash comparisons below
        // treat the snapshot's timestamps as values on this same clock.
        val currentElapsedTime = SystemClock.elapsedRealtime()
        // Both parsers reach this only after validation has passed, so a rejected report never
        // calls consumeSplashReportSnapshot.
        val splashSnapshot = AppOpenTrace.consumeSplashReportSnapshot(currentElapsedTime)
        val hasSplashAd = splashSnapshot != null
        val splashShowTime = splashSnapshot?.splashShowTime ?: 0L
        val splashBlockTime = splashSnapshot?.splashBlockTime ?: 0L
        // This is true only when a snapshot has a positive dismiss timestamp that is not yet past.
        // For example, dismiss 5000 with now 4800 gives 1, and now 5200 gives 0.
        val isRenderDoneBeforeSplashDismiss =
            splashSnapshot != null &&
                splashSnapshot.splashDismissTimestamp > 0L &&
                currentElapsedTime <= splashSnapshot.splashDismissTimestamp
        // With a splash snapshot, the end point is whichever is later, now or splash end, measured
        // from app start. For example, appStart 1000, splashEnd 4000 and now 3500 give 4000 − 1000
        // = 3000. The parsers validated with userTotalTime null, so this value is not checked
        // against the 60000 ms cap.
        val userTotalTime = if (splashSnapshot != null) {
            maxOf(currentElapsedTime, splashSnapshot.splashEndTimestamp) - splashSnapshot.appStartTimestamp
        } else {
            businessTotalTime
        }
        return mutableMapOf<String, Any?>().apply {
            // 定义公共基础上报字段默认值
            put(KEY_PAGE_ID, pageId)
            put(KEY_PAGE_NAME, pageName)
            put(KEY_CONTAINER_TYPE, containerType)
            put(KEY_DATA_TYPE, dataType)
            put(KEY_STATE, state)
            put(KEY_INIT_TIME, initTime)
            put(KEY_LOAD_TIME, loadTime)
            put(KEY_RENDER_TIME, renderTime)
            put(KEY_BUSINESS_TOTAL_TIME, businessTotalTime)
            put(KEY_USER_TOTAL_TIME, userTotalTime)
            // total_time mirrors business_total_time, not user_total_time.
            put(KEY_TOTAL_TIME, businessTotalTime)
            put(KEY_HAS_SPLASH_AD, if (hasSplashAd) 1 else 0)
            put(KEY_SPLASH_SHOW_TIME, splashShowTime)
            put(KEY_SPLASH_BLOCK_TIME, splashBlockTime)
            put(KEY_IS_RENDER_DONE_BEFORE_SPLASH_DISMISS, if (isRenderDoneBeforeSplashDismiss) 1 else 0)
            put(KEY_ANIMATE_TIME, animateTime)
            // The timeout, error, empty-page and cache fields are fixed defaults; neither parser
            // overrides them.
            put(KEY_IS_TIMEOUT, 0)
            put(KEY_ERROR_CODE, 0)
            put(KEY_ERROR_MSG, "")
            put(KEY_IS_EMPTY_PAGE, 0)
            put(KEY_CACHE_HIT, 0)
            put(KEY_NETWORK_TYPE, getNetworkType())
            put(KEY_TRACE_ID, traceId)
            // app_state is 0 when the app is in the foreground and 1 when it is in the background.
            put(KEY_APP_STATE, if (AppForegroundUtil.isForeground()) 0 else 1)
        }
    }

    private fun doReport(params: Map<String, Any?>) {
        // If serialization yields null, the event is dropped without a log line. Otherwise the
        // whole map travels as one JSON string under lr_app_apm_val.
        val paramsStr = GsonUtils.toJson(params) ?: return
        val eventParams = mutableMapOf<String, Any>()
        eventParams["lr_app_apm_type"] = REPORT_EVENT_TYPE
        eventParams["lr_app_apm_val"] = paramsStr
        VideoReport.reportEvent("lr_app_apm", eventParams)
        logger.i(TAG, "doReport pageId=${params[KEY_PAGE_ID]} containerType=${params[KEY_CONTAINER_TYPE]} dataType=${params[KEY_DATA_TYPE]} " +
                "businessTotalTime=${params[KEY_BUSINESS_TOTAL_TIME]} userTotalTime=${params[KEY_USER_TOTAL_TIME]}")
    }

    private fun getNetworkType(): String {
        return try {
            val type = NetworkUtils.getNetworkTypeName(AppContextHolder.getAppContext())
            // The name "NULL" is reported as "notReachable", and any exception from the lookup is
            // reported as "unknown".
            if (type == "NULL") "notReachable" else type
        } catch (e: Exception) {
            "unknown"
        }
    }

    private fun validateBeforeReport(
        pageId: String,
        containerType: String,
        businessTotalTime: Long,
        userTotalTime: Long?
    ): Boolean {
        // The cap is inclusive, so 60000 passes and 60001 fails. Negative totals are not rejected,
        // and userTotalTime is skipped when null.
        if (pageId.isBlank()) return false
        if (containerType.isBlank()) return false
        if (businessTotalTime > MAX_TOTAL_TIME_MS) return false
        if (userTotalTime != null && userTotalTime > MAX_TOTAL_TIME_MS) return false
        return true
    }

    // 初始化耗时 = 8项求和
    internal fun calcInitTime(data: Map<String, Long>): Long {
        // Missing keys count as 0. Negative values parsed from the string lower the sum.
        return (data["initRenderViewCost"] ?: 0) +
                (data["preloadClassCost"] ?: 0) +
                (data["fetchContextCodeCost"] ?: 0) +
                (data["initRenderCoreCost"] ?: 0) +
                (data["initRenderContextCost"] ?: 0) +
                (data["createInstanceCost"] ?: 0) +
                (data["newPageCost"] ?: 0) +
                (data["onCreatePageCost"] ?: 0)
    }

    // 渲染耗时 = 3项求和
    internal fun calcRenderTime(data: Map<String, Long>): Long {
        // This sums the build, layout and render stages only; firstFramePaintCost is left out.
        return (data["pageBuildCost"] ?: 0) +
                (data["pageLayoutCost"] ?: 0) +
                (data["renderCost"] ?: 0)
    }

    internal fun parseLaunchData(pageLoadTime: String): Map<String, Long> {
        // A blank input yields an empty map, so both calc methods return 0.
        if (pageLoadTime.isBlank()) return emptyMap()
        val data = LinkedHashMap<String, Long>()
        // A key starts with a letter followed by letters or digits. A value is an optionally
        // negative digit run, with any whitespace around '='. Separators between pairs are
        // free-form: "createInstanceCost=12, renderCost = 30" yields {createInstanceCost=12,
        // renderCost=30}.
        val regex = Regex("([A-Za-z][A-Za-z0-9]*)\\s*=\\s*(-?\\d+)")
        regex.findAll(pageLoadTime).forEach { match ->
            val key = match.groupValues[1]
            // Digit runs too large for a Long are skipped. A repeated key keeps its last value,
            // but its position stays that of its first insertion.
            val value = match.groupValues[2].toLongOrNull()
            if (value != null) data[key] = value
        }
        // 无键值对时整体按总耗时解析
        if (data.isEmpty()) {
            // The fallback applies only when no pair matched. For example, "350" yields
            // {totalTime=350}, and any other text yields an empty map.
            val all = pageLoadTime.toLongOrNull()
            if (all != null) data["totalTime"] = all
        }
        return data
    }
}
