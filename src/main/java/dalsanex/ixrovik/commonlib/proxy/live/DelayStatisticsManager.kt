package dalsanex.ixrovik.commonlib.proxy.live

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.util.concurrent.ConcurrentHashMap

import kotlin.LazyThreadSafetyMode

class DelayStatisticsManager {

    private val startTimes: MutableMap<Any, Long> = ConcurrentHashMap()

    private val conditions: MutableMap<Any, () -> Boolean> = ConcurrentHashMap()

    private val pending: MutableMap<Any, MutableList<() -> Unit>> = ConcurrentHashMap()

    /** One token a key for its posted reports: the handler matches tokens by identity, not equals. */
    private val tokens: MutableMap<Any, Any> = ConcurrentHashMap()

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The condition under which reports scheduled for this key may run (the page is shown).
     */
    fun register(key: Any, condition: () -> Boolean) {
        conditions[key] = condition
    }

    /**
     * Runs the report after the exposure delay if the key's condition holds then; otherwise it
     * waits for the next start of the key.
     */
    fun schedule(key: Any, report: () -> Unit) {
        handler.postAtTime({
            if (conditions[key]?.invoke() != false) {
                report()
            } else {
                pending.getOrPut(key) { ArrayList() }.add(report)
            }
        }, tokens.getOrPut(key) { Any() }, SystemClock.uptimeMillis() + EXPOSURE_DELAY_MS)
    }

    /**
     * The key's page is shown again: the reports that waited are scheduled anew.
     */
    fun start(key: Any) {
        startTimes[key] = SystemClock.elapsedRealtime()
        pending.remove(key)?.forEach { schedule(key, it) }
    }

    fun stop(key: Any) {
        startTimes.remove(key)
        pending.remove(key)
        conditions.remove(key)
        tokens.remove(key)?.let { handler.removeCallbacksAndMessages(it) }
    }

    companion object {
        // Built once on first access; SYNCHRONIZED makes concurrent first callers share one
        // instance.
        val INSTANCE: DelayStatisticsManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DelayStatisticsManager()
        }

        private const val EXPOSURE_DELAY_MS = 1000L

        @JvmStatic
        fun getInstance(): DelayStatisticsManager = INSTANCE
    }

}
