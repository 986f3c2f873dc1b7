/*
 * Tracks launch timing and splash-ad state so that the time a splash screen held up startup can be
 * reported. reset() starts a cold launch by stamping appStartTimestamp from elapsedRealtime.
 * recordSplashStart and recordSplashDismiss then fill in the splash fields, and getSplashBlockTime
 * derives the blocking duration from them. consumeSplashReportSnapshot reads that state once and
 * clears it. markHotStart switches to a hot launch and drops splash state, but keeps the start
 * timestamp.
 */
package dalsanex.ixrovik.lib.hippy.util

import android.os.SystemClock
import logging.LogConfig
import logging.LogFactory
import kotlin.math.max

object AppOpenTrace {
    private const val TAG = "PerfReporter"
    private val logger = LogFactory.getLogger(LogConfig)

    var launchState: String = "cold"
        private set

    var appStartTimestamp: Long = 0L
        private set

    var splashDismissTimestamp: Long = 0L
        private set
    var hasSplashAd = false
        private set
    var splashShowTime: Long = 0L
        private set

    /**
     * Frozen copy of the splash fields plus derived values, so a report still holds them after the
     * live state is cleared.
     */
    data class SplashReportSnapshot(
        val splashShowTime: Long,
        val splashBlockTime: Long,
        val splashEndTimestamp: Long,
        val splashDismissTimestamp: Long,
        val appStartTimestamp: Long
    )

    private fun clearSplashState() {
        hasSplashAd = false
        splashShowTime = 0L
        splashDismissTimestamp = 0L
    }

    /**
     * Prefers the recorded dismissal, then start plus showTime, then the caller's timestamp.
     * Example: dismiss 0, showTime 3000, start 10000 gives 13000.
     */
    private fun resolveSplashEndTimestamp(reportTimestamp: Long): Long {
        return when {
            splashDismissTimestamp > 0 -> splashDismissTimestamp
            splashShowTime > 0 && appStartTimestamp > 0 -> appStartTimestamp + splashShowTime
            else -> reportTimestamp
        }
    }

    @Synchronized
    fun consumeSplashReportSnapshot(reportTimestamp: Long): SplashReportSnapshot? {
        // Null when no splash was recorded or reset() never set a start time.
        if (!hasSplashAd || appStartTimestamp <= 0L) return null

        // Built before clearing because block time and end timestamp read fields that
        // clearSplashState zeroes.
        val snapshot = SplashReportSnapshot(
            splashShowTime = splashShowTime,
            splashBlockTime = getSplashBlockTime(reportTimestamp),
            splashEndTimestamp = resolveSplashEndTimestamp(reportTimestamp),
            splashDismissTimestamp = splashDismissTimestamp,
            appStartTimestamp = appStartTimestamp
        )
        // A second call returns null until recordSplashStart runs again.
        clearSplashState()
        logger.i(TAG, "consumeSplashReportSnapshot reportTimestamp=$reportTimestamp snapshot=$snapshot")
        return snapshot
    }

    fun markHotStart() {
        launchState = "hot"
        hasSplashAd = false
        splashShowTime = 0L
        splashDismissTimestamp = 0L
        logger.i(TAG, "markHotStart")
    }

    /**
     * Uses elapsedRealtime, the same clock as appStartTimestamp, so the two can be subtracted.
     */
    fun recordSplashDismiss() {
        splashDismissTimestamp = SystemClock.elapsedRealtime()
        logger.i(TAG, "recordSplashDismiss timestamp=$splashDismissTimestamp")
    }

    /**
     * showTime is later added to appStartTimestamp as a duration, and an earlier dismissal
     * timestamp is left in place.
     */
    fun recordSplashStart(showTime: Long) {
        hasSplashAd = true
        splashShowTime = showTime
        logger.i(TAG, "recordSplashStart showTime=$showTime")
    }

    fun getSplashBlockTime(currentTimestamp: Long): Long {
        if (!hasSplashAd || appStartTimestamp <= 0L) return 0L
        val endTimestamp = resolveSplashEndTimestamp(currentTimestamp)
        // Clamps to zero when the end precedes the start, for example a report timestamp older
        // than reset().
        return max(0L, endTimestamp - appStartTimestamp)
    }

    fun reset() {
        hasSplashAd = false
        splashShowTime = 0L
        splashDismissTimestamp = 0L
        appStartTimestamp = SystemClock.elapsedRealtime()
        launchState = "cold"
        logger.i(TAG, "reset appStartTimestamp=$appStartTimestamp launchState=$launchState")
    }
}
