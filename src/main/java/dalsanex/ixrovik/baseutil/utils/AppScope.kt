package dalsanex.ixrovik.baseutil.utils

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext

private val appCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

/** The app-wide scope: it lives as long as the process, and one failed job does not end the others. */
fun appScope(): CoroutineScope = appCoroutineScope

/** The app's scope, under the short name the player code calls. */
fun scope(): CoroutineScope = appCoroutineScope

private val mainCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

/** The app-wide scope on the main thread, for work that ends on the UI. */
fun mainScope(): CoroutineScope = mainCoroutineScope

/** The app-wide scope for background work. */
fun defaultScope(): CoroutineScope = appCoroutineScope

private val ioCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/** The app-wide scope for blocking work (network, files). */
fun ioScope(): CoroutineScope = ioCoroutineScope

/** The app-wide scope, under the name the player code asks for it. */
fun getGlobalScope(): CoroutineScope = appCoroutineScope

/** The app-wide scope, under the name the music-radio code asks for it. */
fun getAppScope(): CoroutineScope = appCoroutineScope

/** The app-wide scope, under the name the children's channel asks for it. */
fun getScope(): CoroutineScope = appCoroutineScope

/** The app-wide scope, under the name the short-video code asks for it. */
fun globalScope(): CoroutineScope = appCoroutineScope

private val backgroundCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/** Work that blocks (server calls, files) and outlives any screen. */
fun backgroundScope(): CoroutineScope = backgroundCoroutineScope

/** Runs block in this scope on the IO dispatcher, as the children's radio fetches; an exception it throws is logged. */
fun CoroutineScope.launchAsync(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> Log.e("launchAsync", "coroutine failed", e) }, block = block)

/** Runs block in this scope on the IO dispatcher; an exception it throws is logged. */
fun CoroutineScope.launchIo(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.IO + CoroutineExceptionHandler { _, e -> Log.e("launchIo", "coroutine failed", e) }, block = block)

/** Runs block in the background; an exception it throws is logged. */
fun CoroutineScope.launchTask(block: suspend CoroutineScope.() -> Unit): Job = launchSafely(block)

/** Launches block in this scope; an exception it throws is logged, under the name the player code calls. */
fun CoroutineScope.launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = launchSafely(block)

/** Runs block in the background, under the name the earning code uses; an exception it throws is logged. */
fun CoroutineScope.launchOn(block: suspend CoroutineScope.() -> Unit): Job = launchSafely(block)

/** Launches block in this scope and hands back its job, so that the caller can cancel it; an exception it throws is logged. */
fun CoroutineScope.launchJob(block: suspend CoroutineScope.() -> Unit): Job = launchSafely(block)

/** Runs block on the main thread; an exception it throws is logged. */
fun CoroutineScope.launchUi(block: suspend CoroutineScope.() -> Unit): Job =
    launch(Dispatchers.Main + CoroutineExceptionHandler { _, e -> Log.e("launchUi", "coroutine failed", e) }, block = block)

/** Launches block in this scope, under the short name the player code imports; an exception it throws is logged. */
fun CoroutineScope.launch(block: suspend CoroutineScope.() -> Unit): Job = launchSafely(block)

/** Launches block in [scope], as the ad code calls it; an exception it throws is logged. */
@JvmName("launchWithScope")
fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchSafely(block)

/** Launches block; an exception it throws is logged instead of reaching the scope. */
fun CoroutineScope.launchSafely(block: suspend CoroutineScope.() -> Unit): Job =
    launch(CoroutineExceptionHandler { _, e -> Log.e("launchSafely", "coroutine failed", e) }, block = block)

/** Runs block in [scope]; an exception it throws is logged. */
@JvmName("launchTaskIn")
fun launchTask(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchSafely(block)

fun safeLaunch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchSafely(block)

/** Runs block in [scope] on [context] (a dispatcher); an exception it throws is logged. */
fun safeLaunch(scope: CoroutineScope, context: kotlin.coroutines.CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
    scope.launch(context + CoroutineExceptionHandler { _, e -> Log.e("launchSafely", "coroutine failed", e) }, block = block)

/** Launches block in scope; an exception it throws is logged. */
fun launchInScope(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchSafely(block)

/** Launches block in this scope, under the name the Kuikly download plug-in calls; an exception it throws is logged. */
@JvmName("launchInThisScope")
fun CoroutineScope.launchInScope(block: suspend CoroutineScope.() -> Unit): Job = launchSafely(block)

/** Launches block in scope, under the name the children's channel calls; an exception it throws is logged. */
@JvmName("launchInScope2")
fun launchIn(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchSafely(block)

/** Jobs launched under a [CoroutineName], so that [launchAfterJoin] can wait for them. */
private val namedJobs = ConcurrentHashMap<String, Job>()

/** As [launchSafely], in [context]; a job with a [CoroutineName] is remembered under that name. */
fun CoroutineScope.launchSafely(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job {
    val job = launch(context + CoroutineExceptionHandler { _, e -> Log.e("launchSafely", "coroutine failed", e) }, block = block)
    context[CoroutineName]?.let { namedJobs[it.name] = job }
    return job
}

/** Launches block once the job launched under [name] has finished (at once if there is none). */
fun CoroutineScope.launchAfterJoin(name: String, block: suspend CoroutineScope.() -> Unit): Job =
    launchSafely {
        namedJobs[name]?.join()
        block()
    }

@JvmName("launchInThis")
fun CoroutineScope.launchIn(block: suspend CoroutineScope.() -> Unit): Job = launchSafely(block)

/** [launchCoroutine] with the scope handed in, as the novel channel's cards call it. */
@JvmName("launchCoroutineIn")
fun launchCoroutine(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchCoroutine(block)

/** Launches block in this scope; an exception it throws is logged, under the name the mini bar calls. */
fun CoroutineScope.launchCatching(block: suspend CoroutineScope.() -> Unit): Job = launchSafely(block)
