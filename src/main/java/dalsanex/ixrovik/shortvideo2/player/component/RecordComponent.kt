/*
 * Sends a RecordListener periodic ticks from a background coroutine. start replaces any running
 * loop, and cancel stops it, then fires one extra tick. A null listener makes all ticks no-ops.
 */
package dalsanex.ixrovik.shortvideo2.player.component

import android.content.Context
import playeradapter.PlayerAdapter
import playercomponent.PlayerComponent
import recording.RecordListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RecordComponent(private val listener: RecordListener?): PlayerComponent {

    private var recordJob: Job? = null

    override fun cancel() {
        recordJob?.cancel()
        // A new scope tied to no lifecycle, so the final tick runs asynchronously and may arrive
        // after cancel returns.
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            getListener()?.onRecordTick()
        }
    }

    private fun createRecordJob(): Job {
        val scope = CoroutineScope(Dispatchers.Default)
        // Trace: counter is 1000 at 0 s and 2000 at 1 s, then reaches 3000 at 2 s and ticks. The
        // first tick lands at about 2 s, then every 3 s.
        var counter = 0
        val job = scope.launch {
            // ticks every second, notifies the listener every 3000 ms
            while (true) {
                counter += 1000
                if (counter >= 3000) {
                    counter = 0
                    getListener()?.onRecordTick()
                }
                delay(1000)
            }
        }
        return job
    }

    override fun start() {
        // Cancelling first keeps at most one loop running per component.
        recordJob?.cancel()
        recordJob = createRecordJob()
    }

    override fun onAttach(context: Context, adapter: PlayerAdapter) = super.onAttach(context, adapter)

    private fun getListener(): RecordListener? {
        return listener
    }

    override fun release() = super.release()
}
