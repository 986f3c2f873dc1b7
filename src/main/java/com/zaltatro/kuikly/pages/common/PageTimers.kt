package com.zaltatro.kuikly.pages.common

import com.tencent.kuikly.core.timer.setTimeout

/** Starts a one-shot timer of [delayMs] ms on the page thread; answers its id for clearTimeout. */
fun Any.startTimer(delayMs: Int, callback: () -> Unit): String = setTimeout(delayMs, callback)
