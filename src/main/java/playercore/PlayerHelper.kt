package playercore

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * The parts a controller runs beside its player: the resource it releases, the progress timer
 * and the play tracker.
 */
class PlayerHelper(private val context: Context, private val adapter: PlayerAdapter) {

    /** Releases the player engine. */
    inner class PlayerResource {
        fun release() {
            adapter.release()
        }
    }

    /** Calls onTick every second while started. */
    class ProgressTimer(private val onTick: () -> Unit) {
        private val handler = Handler(Looper.getMainLooper())
        private val tick = object : Runnable {
            override fun run() {
                onTick()
                handler.postDelayed(this, 1000L)
            }
        }

        fun start() {
            cancel()
            handler.postDelayed(tick, 1000L)
        }

        fun cancel() {
            handler.removeCallbacks(tick)
        }
    }

    /** Logs how long each prepared item was tracked. */
    class PlayTracker {
        private var item: Any? = null
        private var since = 0L

        fun onPrepare(item: Any?) {
            this.item = item
            since = System.currentTimeMillis()
        }

        fun stop() {
            if (item != null) {
                Log.d("PlayTracker", "tracked ${System.currentTimeMillis() - since} ms")
            }
            item = null
        }
    }

    private var resource: PlayerResource? = null
    private var timer: ProgressTimer? = null
    private var tracker: PlayTracker? = null

    /** Listeners of the timer's ticks. */
    var onProgressTick: (() -> Unit)? = null

    fun init() {
        resource = PlayerResource()
        timer?.cancel()
        timer = ProgressTimer { onProgressTick?.invoke() }
        tracker = PlayTracker()
    }

    fun playerResource(): PlayerResource? = resource

    fun progressTimer(): ProgressTimer? = timer

    fun playTracker(): PlayTracker? = tracker
}
