package dalsanex.ixrovik.baseutil.utils

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private val appCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

/** The app-wide scope: it lives as long as the process, and one failed job does not end the others. */
fun appScope(): CoroutineScope = appCoroutineScope

/** The app-wide scope for background work. */
fun defaultScope(): CoroutineScope = appCoroutineScope

/** Runs block in the background; an exception it throws is logged. */
fun CoroutineScope.launchTask(block: suspend CoroutineScope.() -> Unit): Job = launchSafely(block)

/** Runs block on the main thread; an exception it throws is logged. */
fun CoroutineScope.launchUi(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.Main + CoroutineExceptionHandler { _, e -> Log.e("launchUi", "coroutine failed", e) }, block = block)

/** Launches block; an exception it throws is logged instead of reaching the scope. */
fun CoroutineScope.launchSafely(block: suspend CoroutineScope.() -> Unit): Job =
    launch(CoroutineExceptionHandler { _, e -> Log.e("launchSafely", "coroutine failed", e) }, block = block)

/** Launches block in scope; an exception it throws is logged. */
fun launchInScope(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchSafely(block)
