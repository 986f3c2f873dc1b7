package dalsanex.ixrovik.home.impl.apm

import android.view.View
import dalsanex.ixrovik.commonlib.utils.ErrorClassifier
import dalsanex.ixrovik.listen.book.CustomerException

/**
 * 页面性能追踪委托。
 *
 * 将页面级性能埋点的生命周期封装在一个委托中：
 * tracker 创建与销毁、加载成功/失败上报、去重控制。调用方只需在页面内
 * 持有一个委托实例，并在对应的时机做少量调用即可，无需关心埋点细节。
 *
 * ## 三条核心规则
 *
 * 1. [reportException]/[reportError] 只在**本轮没有任何正向曝光之前**上报，且本轮至多上报一次错误。
 * 2. [reportExposure] 按 [ReportMode] 判定本轮曝光名额：
 *    - 失败优先：本轮已上报过错误，后续的曝光都直接忽略。
 *    - CACHE→NETWORK 路径：缓存、网络结果各自独立判定名额。
 * 3. 在 [startTracking] 时 [resetFlags] 一次，开启新一轮。
 *
 * ## 去重策略
 *
 * 整条规则的判定集中在 [ReportMode]：
 * - [ReportMode.SINGLE]：单次上报模式 — 本轮**只上报一次**。
 * - [ReportMode.CACHE_AND_NETWORK]：缓存/网络模式 — 本轮可依次上报「缓存→网络」两次正向曝光，
 *   但失败优先（见规则 1/2）。
 *
 * 单次模式下本轮只上报一次 —— 无论是曝光还是报错，第一次之后就会抑制本轮后续所有上报；
 * [startTracking] 时整轮判定复位。
 *
 * @property pageId 页面标识。
 * @property containerType 容器类型，默认 `"native"`。
 * @property extra 上报 extra，默认 null。
 * @property reportMode 上报模式，默认 [ReportMode.SINGLE]；缓存/网络两段展示的页面用 [ReportMode.CACHE_AND_NETWORK]。
 */
class PagePerfDelegate @JvmOverloads constructor(
    private val pageId: String,
    private val containerType: String = "native",
    private val extra: String? = null,
    private val reportMode: ReportMode = ReportMode.SINGLE
) {
    /**
     * 上报模式。决定本轮（一次 [startTracking] 起）的上报名额，
     * 是整个委托去重规则所依赖的判定依据，所有可上报性判定都从这里派生。
     */
    enum class ReportMode {
        /** 单次上报，本轮只上报一次（曝光或错误均适用）。 */
        SINGLE,

        /**
         * 缓存/网络模式：本轮可先「缓存展示」上报一次正向曝光，再「网络结果」上报一次正向曝光
         * （共两次名额）。失败优先：本轮已上报错误后不再曝光；已曝光或已报错后不再上报错误。
         */
        CACHE_AND_NETWORK
    }

    /** 当前 tracker，[startTracking]/[startTrackingOnce] 创建，[release] 置 null。 */
    private var tracker: PagePerfTracker? = null

    /** 本轮是否已上报过「缓存展示」曝光。 */
    private var cacheReported = false

    /** 本轮是否已上报过「网络结果」曝光。 */
    private var networkReported = false

    /**
     * 本轮是否已上报过「失败」。一旦上报，本轮不再允许任何正向曝光，同时本轮不再允许第二次失败。
     */
    private var errorReported = false

    /** 本轮是否已上报过正向曝光（缓存或网络任一）。 */
    private fun hasExposed(): Boolean = cacheReported || networkReported

    /** 本轮是否已上报过任何结果（曝光或错误）。单次模式用，多段模式不使用。 */
    private fun hasAnyReported(): Boolean = hasExposed() || errorReported

    /** 本轮是否允许再上报错误。多段模式下本轮无任何上报（无曝光、无错误）即可补错。 */
    private fun canReportError(): Boolean = when (reportMode) {
        // In SINGLE mode, cache exposure, network exposure and error share one slot. For example,
        // cache exposure followed by error: the error is dropped.
        ReportMode.SINGLE -> !hasAnyReported()
        // 失败优先：存在过任何上报（曝光/错误）则本轮不再补错
        ReportMode.CACHE_AND_NETWORK -> !hasExposed() && !errorReported
    }

    /**
     * 本轮是否允许再上报正向曝光。
     * - [ReportMode.SINGLE]：本轮无任何上报即可（首次成功调用）。
     * - [ReportMode.CACHE_AND_NETWORK]：失败优先门 — 本轮已上报失败时不允许任何曝光；再按 [isCache] 判定当前阶段名额。
     *
     * @param isCache true=「缓存展示」曝光，false=「网络结果」曝光。[ReportMode.SINGLE] 下忽略。
     */
    private fun canReportExposure(isCache: Boolean): Boolean = when (reportMode) {
        ReportMode.SINGLE -> !hasAnyReported()
        // Example: cache then network reports both; error first blocks both exposures; cache then
        // error drops the error.
        ReportMode.CACHE_AND_NETWORK ->
            // 失败优先：本轮已上报失败 → 任何曝光都不允许；再按 [isCache] 判定名额。
            !errorReported && (if (isCache) !cacheReported else !networkReported)
    }

    /** 以延迟参数开始追踪，复位本轮 flag。 */
    @JvmOverloads
    fun startTracking(delayMs: Long) {
        // Flags are cleared before the new tracker exists, so the new round starts with every slot
        // open.
        resetFlags()
        tracker = PagePerfTracker(pageId, containerType, extra).apply {
            start()
            offsetTimeAndRealUri(delayMs)
        }
    }

    /**
     * 仅在 tracker 为 null 时开始追踪（同 [startTracking]，会复位 flag）；tracker 已存在则静默跳过，**不复位** flag。
     */
    @JvmOverloads
    fun startTrackingOnce(delayMs: Long) {
        // If a tracker already exists, the flags are kept, so a repeated call cannot reopen slots
        // this round already used.
        if (tracker != null) return
        startTracking(delayMs)
    }

    /** Stops the clock while the page waits for its data; the data's arrival starts it again. */
    fun pauseTracking() {
        tracker?.pause()
    }

    /** 释放 tracker 并置 null；flag 不在此复位，由下一次 [startTracking] 复位。 */
    fun release() {
        tracker?.release()
        // Until the next start, every report call returns early because no tracker exists.
        tracker = null
    }

    /**
     * 上报加载异常（解析错误码）。
     *
     * - 业务错误（[CustomerException]）→ errorCode=e.status，errorMsg=e.message
     * - 其他异常 → errorCode=-10001，errorMsg=e.message（为空时用 e.javaClass.simpleName），
     *   isNetError 由 [ErrorClassifier] 判定
     * - e 为 null → errorCode=-10001，errorMsg=api_fail
     */
    @JvmOverloads
    fun reportException(e: Throwable?) {
        val (code, msg, flag) = parseError(e)
        reportError(code, msg, flag)
    }

    /**
     * 上报加载失败。一轮加载只上报一个异常；新一轮加载需 [startTracking] 或 [startTrackingOnce] 重置 flag。
     * */
    @JvmOverloads
    fun reportError(errorCode: Int, errorMsg: String, isNetError: Boolean) {
        // With no tracker, the report is dropped and no flag is set, so an early call does not use
        // up this round's slot.
        val t = tracker ?: return
        if (!canReportError()) return
        errorReported = true
        t.cancel(true)
        t.reportError(errorCode, errorMsg, isNetError)
    }

    /**
     * 上报曝光。
     *
     * @param isCache true=「缓存展示」正向上报，按缓存名额门控；false=「网络结果」正向上报，按网络名额门控。[ReportMode.SINGLE] 下本轮有任何上报后不再允许第二次正向上报（缓存/网络同池计数）。
     * @param includeFirstFrame 是否包含首帧标记，透传给 tracker。
     */
    @JvmOverloads
    fun reportExposure(targetView: View, isCache: Boolean = false, includeFirstFrame: Boolean = false) {
        val t = tracker ?: return
        if (!canReportExposure(isCache)) return
        if (isCache) {
            // Under SINGLE mode either flag closes the shared slot, so which one is set only
            // matters in CACHE_AND_NETWORK mode.
            cacheReported = true
        } else {
            networkReported = true
        }
        t.markDataSuccess()
        t.reportExposure(targetView, isCache = isCache, includeFirstFrame = includeFirstFrame)
    }

    /**
     * 上报首次绘制标记。需在 [startTracking] 之后调用，无 tracker 时忽略。
     */
    fun firstAtTime() {
        tracker?.firstAtTime()
    }

    /** 重置本轮所有 flag。 */
    private fun resetFlags() {
        cacheReported = false
        networkReported = false
        errorReported = false
    }

    /** 解析 [Throwable] 得到埋点用的 (errorCode, errorMsg, isNetError)。 */
    private fun parseError(e: Throwable?): Triple<Int, String, Boolean> {
        // A null exception is reported as -10001 "api_fail" and is never classed as a network
        // error.
        if (e == null) return Triple(-10001, "api_fail", false)
        return when (e) {
            is CustomerException -> Triple(e.status, e.message.orEmpty(), false)
            else -> {
                // 非业务异常统一用 -10001，是否网络错误由 isNetError 区分
                val isNet = ErrorClassifier.bridge.isNetErrorInstance(e)
                // Only a null message falls back to the class name, for example
                // "SocketTimeoutException"; an empty message is kept as "".
                Triple(-10001, e.message ?: e.javaClass.simpleName, isNet)
            }
        }
    }
}
