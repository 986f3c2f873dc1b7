package com.zaltatro.kuikly.pages.lanren.utils

import com.tencent.kuikly.core.coroutines.CoroutineScope
import com.tencent.kuikly.core.coroutines.Job
import com.tencent.kuikly.core.coroutines.delay
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.datetime.DateTime

/**
 * A countdown run in [scope]: every interval it hands the time left (ms) to its tick, and when
 * the time is up, a last tick of 0 and then the finish listener.
 */
class CountdownJob(private val scope: CoroutineScope) {
    private var job: Job? = null
    private var endTime = 0L
    private var onFinish: (() -> Unit)? = null

    fun setOnFinishListener(listener: () -> Unit) {
        onFinish = listener
    }

    /** Counts [remainTime] ms down, ticking every [interval] ms; a running countdown is replaced. */
    fun start(remainTime: Long, interval: Long, onTick: (Long) -> Unit) {
        stop()
        endTime = DateTime.currentTimestamp() + remainTime
        job = scope.launch {
            while (true) {
                val left = getRemainTime()
                onTick(left)
                if (left <= 0L) {
                    job = null
                    onFinish?.invoke()
                    break
                }
                delay(minOf(interval, left))
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
        endTime = 0L
    }

    /** The time left in ms; 0 when none runs. */
    fun getRemainTime(): Long = (endTime - DateTime.currentTimestamp()).coerceAtLeast(0L)

    /** Stops the countdown for good: no more ticks, no finish. */
    fun release() {
        onFinish = null
        stop()
    }
}
