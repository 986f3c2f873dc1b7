// Stand-in for Kuikly's coroutines (the maker's Kuikly core is not served): hands on to
// kotlinx.coroutines, dispatching on the main thread where the stand-in runs its pages.
package com.tencent.kuikly.core.coroutines

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async as kxAsync
import kotlinx.coroutines.launch as kxLaunch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

typealias CoroutineScope = kotlinx.coroutines.CoroutineScope
typealias Job = kotlinx.coroutines.Job
typealias Deferred<T> = kotlinx.coroutines.Deferred<T>

/** The scope for work that outlives a page. */
val GlobalScope: CoroutineScope = kotlinx.coroutines.CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

fun CoroutineScope.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit,
): Job = kxLaunch(Dispatchers.Main.immediate + context, start, block)

fun <T> CoroutineScope.async(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> T,
): Deferred<T> = kxAsync(Dispatchers.Main.immediate + context, start, block)

suspend fun delay(timeMs: Long) = kotlinx.coroutines.delay(timeMs)

suspend fun delay(timeMs: Int) = kotlinx.coroutines.delay(timeMs.toLong())
