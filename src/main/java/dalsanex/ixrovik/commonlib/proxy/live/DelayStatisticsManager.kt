package dalsanex.ixrovik.commonlib.proxy.live

import java.util.concurrent.ConcurrentHashMap

import kotlin.LazyThreadSafetyMode

class DelayStatisticsManager {

    private val startTimes: MutableMap<Any, Long> = ConcurrentHashMap()

    companion object {
        // Built once on first access; SYNCHRONIZED makes concurrent first callers share one
        // instance.
        val INSTANCE: DelayStatisticsManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DelayStatisticsManager()
        }
    }

}
