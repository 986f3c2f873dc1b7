package dalsanex.ixrovik.shortvideo2.utils

import java.util.concurrent.atomic.AtomicInteger

/**
 * Tracks the short-video requests in flight, for the log.
 */
object AppInitializer {
    private val requests = AtomicInteger()

    @Volatile
    private var loading = false
    @Volatile
    private var ready = false

    /** Whether the screen waits on its first data: true on the fast start, false on a full load. */
    fun setLoading(value: Boolean) {
        loading = value
        ready = false
    }

    fun isLoading(): Boolean = loading

    /** Sets up what the player screen plays through (its player pool) before the screen builds. */
    fun ensureInit() {
        dalsanex.ixrovik.shortvideo2.player.VideoPlayerPool.instance()
    }

    /** The first data of the screen is in; the first-screen wait ends. */
    fun onReady() {
        ready = true
        loading = false
        Logger2.debug("first data ready")
    }

    fun isReady(): Boolean = ready

    fun onRequestStart() {
        Logger2.debug("request start, in flight=${requests.incrementAndGet()}")
    }

    fun onFirstFrameRendered() {
        Logger2.debug("first frame rendered")
    }

    fun onRequestEnd() {
        Logger2.debug("request end, in flight=${requests.updateAndGet { maxOf(0, it - 1) }}")
    }
}
