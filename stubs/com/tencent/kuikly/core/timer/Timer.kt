// Stand-in for Kuikly's timers (the maker's Kuikly core is not served): callbacks run on the main
// looper, where the stand-in runs its pages.
package com.tencent.kuikly.core.timer

import android.os.Handler
import android.os.Looper

private val timerHandler by lazy { Handler(Looper.getMainLooper()) }
private val timers = HashMap<String, Runnable>()
private var nextTimerId = 0

/** Runs [callback] once after [delay] ms; returns the id that [clearTimeout] takes. */
fun setTimeout(delay: Int, callback: () -> Unit): String {
    val id = "timer_" + (++nextTimerId)
    val task = Runnable {
        timers.remove(id)
        callback()
    }
    timers[id] = task
    timerHandler.postDelayed(task, delay.toLong().coerceAtLeast(0))
    return id
}

fun setTimeout(pagerId: String, delay: Int, callback: () -> Unit): String = setTimeout(delay, callback)

fun clearTimeout(timeoutRef: String) {
    timers.remove(timeoutRef)?.let { timerHandler.removeCallbacks(it) }
}

fun clearTimeout(pagerId: String, timeoutRef: String) = clearTimeout(timeoutRef)

fun postDelayed(delay: Int, callback: () -> Unit): String = setTimeout(delay, callback)

/** A timer of [view]'s page. */
fun setTimeout(view: com.tencent.kuikly.core.base.AbstractBaseView<*, *>, delay: Int, callback: () -> Unit): String =
    setTimeout(view.pagerId, delay, callback)

fun clearTimeout(view: com.tencent.kuikly.core.base.AbstractBaseView<*, *>, timeoutRef: String) = clearTimeout(view.pagerId, timeoutRef)

/** A timer started from an event block (the view's click handlers). */
fun com.tencent.kuikly.core.base.Event.setTimeout(delay: Int, callback: () -> Unit): String = setTimeout(delay, callback)
