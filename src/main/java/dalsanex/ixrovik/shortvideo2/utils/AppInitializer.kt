package dalsanex.ixrovik.shortvideo2.utils

import java.util.concurrent.atomic.AtomicInteger

/**
 * Tracks the short-video requests in flight, for the log.
 */
object AppInitializer {
    private val requests = AtomicInteger()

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
