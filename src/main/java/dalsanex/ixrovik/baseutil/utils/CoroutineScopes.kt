package dalsanex.ixrovik.baseutil.utils

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** A scope for background work of its own: cancelling it stops only its jobs, and one failing job leaves the others running. */
fun createCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

fun createScope(): CoroutineScope = createCoroutineScope()

/** Runs [block] in this scope on a background thread. */
fun CoroutineScope.doWork(block: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.IO, block = block)

/** Runs [block] in this scope on a background thread; an exception it throws is logged, not rethrown. */
fun CoroutineScope.safeLaunch(block: suspend CoroutineScope.() -> Unit): Job = launch(Dispatchers.IO) {
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        android.util.Log.e("safeLaunch", "job failed", e)
    }
}
