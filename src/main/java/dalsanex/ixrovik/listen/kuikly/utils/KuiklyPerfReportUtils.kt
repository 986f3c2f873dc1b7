/*
 * Pairs a start time kept per page name with the renderer's later report, and logs the difference.
 * onPageStart or markPageStart must run before reportPageLoad or reportPerformance for the same
 * name. The report removes that entry, so each start is used only once. A report with no start
 * before it logs a cost of -1.
 */
package dalsanex.ixrovik.listen.kuikly.utils

import cl.LogConfig
import cl.LogFactory
import com.tencent.kuikly.core.render.android.context.KuiklyRenderCoreExecuteMode
import com.tencent.kuikly.core.render.android.exception.ErrorReason
import com.tencent.kuikly.core.render.android.performace.KRPerformanceData

/** Logs how long each Kuikly page took to open, from [onPageStart] to the renderer's report. */
object KuiklyPerfReportUtils {
    private const val TAG = "KuiklyPerf"
    /**
     * A second start for the same name before its report replaces the earlier time.
     */
    private val starts = HashMap<String, Long>()

    fun onPageStart(pageName: String) {
        starts[pageName] = System.currentTimeMillis()
    }

    fun markPageStart(pageName: String) = onPageStart(pageName)

    fun reportPageLoad(
        data: KRPerformanceData?,
        success: Boolean,
        error: ErrorReason?,
        executeMode: KuiklyRenderCoreExecuteMode?,
        pageName: String,
    ) = reportPerformance(data, success, error, executeMode, pageName)

    fun reportPerformance(
        data: KRPerformanceData?,
        success: Boolean,
        error: ErrorReason?,
        executeMode: KuiklyRenderCoreExecuteMode?,
        pageName: String,
    ) {
        val cost = starts.remove(pageName)?.let { System.currentTimeMillis() - it } ?: -1L
        LogFactory.getLogger(LogConfig.DEFAULT).i(
            TAG,
            "page=$pageName success=$success cost=${cost}ms render=${data?.spentTime} error=$error mode=$executeMode",
        )
    }
}
