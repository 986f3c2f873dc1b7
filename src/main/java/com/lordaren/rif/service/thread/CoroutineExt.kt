/*
 * Runs work on a lazily created pool of three threads and hands results to the main thread. bg
 * launches block in GlobalScope on bgContext and returns the Deferred. ui awaits that Deferred in
 * a main-dispatcher coroutine, then calls its callback with the value.
 */
package com.lordaren.rif.service.thread

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext

@ObsoleteCoroutinesApi
val bgContext by lazy {
    newFixedThreadPoolContext(3, "mlive-comment-bg")
}

val uiContext by lazy { Dispatchers.Main }

/**
 * 在后台线程池中执行block
 */
fun <T> bg(block: () -> T): Deferred<T> {
    val deferred = GlobalScope.async(bgContext) { block() }
    return deferred
}

/**
 * 等待结果后在UI线程回调block
 */
fun <T> Deferred<T>.ui(block: (T) -> Unit): Job = GlobalScope.launch(uiContext) {
    block(await())
}
