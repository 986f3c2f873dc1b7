package com.zaltatro.kuikly.pages.common

import com.tencent.kuikly.core.timer.setTimeout

/**
 * Runs [callback] once after [delayMs] milliseconds on the page thread. The answer is the timer's
 * id, which clearTimeout takes to cancel it.
 */
fun Any.runDelayed(delayMs: Int, callback: () -> Unit): String = setTimeout(delayMs, callback)

fun Any.delayTask(delayMs: Int, callback: () -> Unit): String = setTimeout(delayMs, callback)

fun Any.ensurePagerId(delayMs: Int, callback: () -> Unit): String = setTimeout(delayMs, callback)
