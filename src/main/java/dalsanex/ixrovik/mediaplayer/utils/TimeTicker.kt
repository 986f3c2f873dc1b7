package dalsanex.ixrovik.mediaplayer.utils

import android.os.Handler
import android.os.Looper

/**
 * One tick a second on the main thread for the screens that show the time passing (the children's
 * radio player and its list). Listeners are kept by key; the ticking runs only while one is added.
 */
object TimeTicker {
    private const val INTERVAL_MS = 1000L

    fun interface OnTickListener {
        fun onTick()
    }

    private val listeners = LinkedHashMap<String, OnTickListener>()
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            listeners.values.toList().forEach { it.onTick() }
            if (listeners.isNotEmpty()) handler.postDelayed(this, INTERVAL_MS)
        }
    }

    @JvmStatic
    fun addListener(key: String, listener: OnTickListener) {
        val wasIdle = listeners.isEmpty()
        listeners[key] = listener
        if (wasIdle) handler.postDelayed(tick, INTERVAL_MS)
    }

    @JvmStatic
    fun removeListener(key: String) {
        listeners.remove(key)
        if (listeners.isEmpty()) handler.removeCallbacks(tick)
    }
}

/** The same ticker under the name the radio list imports. */
object TickerManager {
    fun interface Callback {
        fun onTick()
    }

    @JvmStatic
    fun register(key: String, callback: Callback) = TimeTicker.addListener(key) { callback.onTick() }

    @JvmStatic
    fun unregister(key: String) = TimeTicker.removeListener(key)
}
