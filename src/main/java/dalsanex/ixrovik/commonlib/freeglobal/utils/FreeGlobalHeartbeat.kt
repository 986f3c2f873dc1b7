package dalsanex.ixrovik.commonlib.freeglobal.utils

import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * While a global-free user has a heartbeat cycle, reports the free time counted so far to the server once a
 * cycle (seconds); starting again with the same cycle keeps the running beat.
 */
object FreeGlobalHeartbeat {
    /** The type the cost report carries for a heartbeat. */
    const val REPORT_TYPE_HEARTBEAT = 1

    private var job: Job? = null
    private var cycle = 0

    @Synchronized
    fun start(cycleSeconds: Int) {
        if (job?.isActive == true && cycle == cycleSeconds) {
            return
        }
        job?.cancel()
        cycle = cycleSeconds
        job = FreeGlobalManager.getScope().launch {
            while (isActive) {
                delay(cycleSeconds * 1000L)
                try {
                    FreeGlobalManager.reportCostInfo(REPORT_TYPE_HEARTBEAT)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @Synchronized
    fun stop() {
        job?.cancel()
        job = null
        cycle = 0
    }
}
