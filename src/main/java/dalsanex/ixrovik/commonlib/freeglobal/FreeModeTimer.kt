package dalsanex.ixrovik.commonlib.freeglobal

import android.os.SystemClock
import dalsanex.ixrovik.baseutil.utils.TimeHelper
import dalsanex.ixrovik.commonlib.freeglobal.data.GlobalFreeModeAbTestView

/**
 * Counts the free-listening time used under the current free-mode info: [getDuration] is the seconds the
 * server grants ([GlobalFreeModeInfoView.realAvailableTimeLong]), [getElapsedTime] the milliseconds counted so
 * far. The count runs while the info is enabled and inside its free window, starts over when the server's
 * flag changes, and stops once the granted time is used up.
 */
abstract class FreeModeTimer {
    private var duration = 0L
    private var elapsedBefore = 0L
    private var runningSince = -1L

    /** 1 for the countdown timer, 0 for the timestamp timer, as the info's timingMethod. */
    abstract fun getTimingMethod(): Int

    /** The clock this timer counts on, in milliseconds. */
    protected abstract fun now(): Long

    @Synchronized
    fun start(info: GlobalFreeModeAbTestView?, inWindow: Boolean, flagChanged: Boolean) {
        val freeInfo = info?.freeModeInfo
        pause()
        if (flagChanged) {
            elapsedBefore = 0L
        }
        duration = freeInfo?.realAvailableTimeLong ?: 0L
        if (info?.enable == 1 && freeInfo != null && inWindow) {
            runningSince = now()
        }
    }

    fun refresh(info: GlobalFreeModeAbTestView?, flagChanged: Boolean) {
        start(info, FreeGlobalManager.isInFreeModeWindow(info), flagChanged)
    }

    fun getDuration(): Long = duration

    @Synchronized
    fun getElapsedTime(): Long {
        val running = if (runningSince >= 0) now() - runningSince else 0L
        val elapsed = elapsedBefore + running
        val limit = duration * 1000L
        if (runningSince >= 0 && elapsed >= limit) {
            elapsedBefore = limit
            runningSince = -1L
            return limit
        }
        return elapsed
    }

    @Synchronized
    private fun pause() {
        if (runningSince >= 0) {
            elapsedBefore = getElapsedTime()
            runningSince = -1L
        }
    }

    fun onDestroy() {
        pause()
    }
}

/** Counts the time the device has been running since the start (timingMethod 1). */
class CountdownFreeModeTimer : FreeModeTimer() {
    override fun getTimingMethod(): Int = 1

    override fun now(): Long = SystemClock.elapsedRealtime()
}

/** Counts on the server's clock (timingMethod 0). */
class TimestampFreeModeTimer : FreeModeTimer() {
    override fun getTimingMethod(): Int = 0

    override fun now(): Long = TimeHelper.getServerTime()
}
