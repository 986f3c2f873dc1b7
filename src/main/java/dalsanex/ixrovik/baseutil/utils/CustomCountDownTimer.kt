package dalsanex.ixrovik.baseutil.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * A countdown on the main thread, as android.os.CountDownTimer, whose length can be set again
 * before each [start]: [onTick] every [countDownInterval] ms with the time left, then [onFinish].
 */
abstract class CustomCountDownTimer(private var millisInFuture: Long, private val countDownInterval: Long) {

    private val handler = Handler(Looper.getMainLooper())
    private var stopTimeInFuture = 0L
    private var cancelled = false

    private val tick = object : Runnable {
        override fun run() {
            if (cancelled) return
            val left = stopTimeInFuture - SystemClock.elapsedRealtime()
            if (left <= 0) {
                onFinish()
            } else {
                onTick(left)
                handler.postDelayed(this, minOf(left, countDownInterval))
            }
        }
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    /** The length of the next countdown [start] runs. */
    fun setMillisInFuture(millisInFuture: Long) {
        this.millisInFuture = millisInFuture
    }

    @Synchronized
    fun start(): CustomCountDownTimer {
        cancelled = false
        handler.removeCallbacks(tick)
        if (millisInFuture <= 0) {
            onFinish()
            return this
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture
        handler.post(tick)
        return this
    }

    @Synchronized
    fun cancel() {
        cancelled = true
        handler.removeCallbacks(tick)
    }
}
