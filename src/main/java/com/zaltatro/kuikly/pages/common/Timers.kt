package com.zaltatro.kuikly.pages.common

import com.tencent.kuikly.core.timer.setTimeout

/** Runs [callback] once after [delayMs] ms on the page thread; answers the timer's id. */
fun Any.postDelayed(delayMs: Int, callback: () -> Unit): String = setTimeout(delayMs, callback)

/** The same, for a caller that names its owner. */
@JvmName("postDelayedFor")
fun postDelayed(owner: Any, delayMs: Int, callback: () -> Unit): String = setTimeout(delayMs, callback)

/** Runs [callback] once after [delayMs]; the id returned is what clearTimeout takes. */
fun startTimeout(delayMs: Int, callback: () -> Unit): String = setTimeout(delayMs, callback)

/** A timer of the page: runs [callback] once after [delayMs] ms; answers its id for clearTimeout. */
fun Any.setPagerTimeout(delayMs: Int, callback: () -> Unit): String = setTimeout(delayMs, callback)
fun Any.postAfter(delayMs: Int, callback: () -> Unit): String = setTimeout(delayMs, callback)
