package com.zaltatro.kuikly.pages.lanren.utils

import com.tencent.kuikly.core.coroutines.CoroutineScope
import com.tencent.kuikly.core.coroutines.Job
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.log.KLog
import kotlinx.coroutines.CancellationException

/**
 * Starts page work in a scope (usually the page's lifecycleScope, so it stops with the page). A
 * failure of the block is logged and does not reach the page.
 */
object CoroutineUtils {
    private const val TAG = "CoroutineUtils"

    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            KLog.e(TAG, "launch failed: ${e.message}")
        }
    }

    fun launchTask(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)

    fun launchSafely(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = launch(scope, block)
}

fun CoroutineScope.launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = CoroutineUtils.launch(this, block)

fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = CoroutineUtils.launch(scope, block)

/** Launches [block] in this scope; a failure is logged instead of ending the page (see CoroutineUtils.launch). */
fun CoroutineScope.launchSafely(block: suspend CoroutineScope.() -> Unit): Job = CoroutineUtils.launch(this, block)

fun CoroutineScope.safeLaunch(block: suspend CoroutineScope.() -> Unit): Job = CoroutineUtils.launch(this, block)

@JvmName("launchCoroutineIn")
fun launchCoroutine(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = CoroutineUtils.launch(scope, block)

fun launchInCoroutine(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = CoroutineUtils.launch(scope, block)

fun CoroutineScope.launchTask(block: suspend CoroutineScope.() -> Unit): Job = CoroutineUtils.launch(this, block)

@JvmName("safeLaunchIn")
fun safeLaunch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = CoroutineUtils.launch(scope, block)


@JvmName("launchIn")
fun CoroutineScope.launch(block: suspend CoroutineScope.() -> Unit): Job = CoroutineUtils.launch(this, block)

/** The app-wide background scope, for work that outlives a page. */
fun getCoroutineScope(): CoroutineScope = dalsanex.ixrovik.baseutil.utils.appScope()
