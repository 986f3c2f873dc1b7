package trace

/**
 * The trace session of a page: it holds the [TraceContext] of the page's current load; a new load
 * starts a new session, so the elements it shows get new trace ids.
 */
class TraceSession(val name: String) {

    internal var context: TraceContext? = TraceContext()

    fun getTraceContext(): TraceContext = context ?: TraceContext().also { context = it }

    fun startNewSession() {
        context = TraceContext()
    }

    fun start() = startNewSession()

    /** A new load of the page: a new session. */
    fun refresh() = startNewSession()

    fun reset() = startNewSession()

    /** Drops the session's context; the next read starts a new one. */
    fun release() {
        context = null
    }
}
