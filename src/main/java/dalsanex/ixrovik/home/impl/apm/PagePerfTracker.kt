package dalsanex.ixrovik.home.impl.apm

import android.os.SystemClock
import android.view.View
import logging.LogConfig
import logging.LogFactory

/**
 * Measures one load of a page: from [start] (moved by [offsetTimeAndRealUri]) to the data, the
 * first draw and the exposure of its view, or to the error that ended it, and logs the result
 * under the page's id.
 */
class PagePerfTracker(
    private val pageId: String,
    private val containerType: String,
    private val extra: String?
) {
    private var startAt = 0L
    private var dataAt = 0L
    private var pausedAt = 0L
    private var firstDrawAt = 0L
    private var cancelled = false
    private var finished = false

    fun start() {
        startAt = SystemClock.elapsedRealtime()
        pausedAt = 0L
        firstDrawAt = 0L
        cancelled = false
        finished = false
    }

    /** Counts the load from [delayMs] after now, e.g. after the page's open animation. */
    fun offsetTimeAndRealUri(delayMs: Long) {
        startAt = SystemClock.elapsedRealtime() + delayMs
    }

    /** The clock stops here until [markDataSuccess]: the time spent waiting is left out. */
    fun pause() {
        if (pausedAt == 0L) pausedAt = SystemClock.elapsedRealtime()
    }

    fun markDataSuccess() {
        dataAt = SystemClock.elapsedRealtime()
        if (pausedAt != 0L) {
            startAt += dataAt - pausedAt
            pausedAt = 0L
        }
    }

    fun firstAtTime() {
        if (firstDrawAt == 0L) firstDrawAt = SystemClock.elapsedRealtime()
    }

    fun cancel(cancel: Boolean) {
        cancelled = cancel
    }

    fun reportError(errorCode: Int, errorMsg: String, isNetError: Boolean) {
        if (finished) return
        finished = true
        LogFactory.getLogger(LogConfig).d(
            "PagePerf", "page=$pageId container=$containerType extra=$extra error=$errorCode " +
                "msg=$errorMsg net=$isNetError after=${SystemClock.elapsedRealtime() - startAt}ms"
        )
    }

    fun reportExposure(targetView: View, isCache: Boolean, includeFirstFrame: Boolean) {
        if (finished || cancelled) return
        if (!isCache) finished = true
        val now = SystemClock.elapsedRealtime()
        val firstFrame = if (includeFirstFrame && firstDrawAt > 0) " firstFrame=${firstDrawAt - startAt}ms" else ""
        LogFactory.getLogger(LogConfig).d(
            "PagePerf", "page=$pageId container=$containerType extra=$extra cache=$isCache " +
                "data=${dataAt - startAt}ms shown=${now - startAt}ms$firstFrame view=${targetView.javaClass.simpleName}"
        )
    }

    fun release() {
        finished = true
    }
}
