package dalsanex.ixrovik.mediaplayer.utils

import java.util.concurrent.ConcurrentHashMap

/**
 * Who hears the playback's chapter changes and play-state changes, by a key of their own; the
 * playback side tells them through [notifyChapterChanged] and [notifyStateChanged].
 */
object PlayerCallbacks {

    interface PlaybackCallback {
        fun onChapterChanged()
    }

    interface PlayerListener {
        /** [z]: whether it plays now. */
        fun onStateChanged(z: Boolean)
    }

    private val callbacks = ConcurrentHashMap<Int, PlaybackCallback>()
    private val listeners = ConcurrentHashMap<Int, PlayerListener>()

    @JvmStatic
    fun registerCallback(key: Int, callback: PlaybackCallback) {
        callbacks[key] = callback
    }

    @JvmStatic
    fun addListener(key: Int, listener: PlayerListener) {
        listeners[key] = listener
    }

    @JvmStatic
    fun notifyChapterChanged() = callbacks.values.forEach { it.onChapterChanged() }

    @JvmStatic
    fun notifyStateChanged(playing: Boolean) = listeners.values.forEach { it.onStateChanged(playing) }
}
