package trace

import java.util.UUID

/**
 * The trace scope of one page load: the elements reported under it keep one trace id each, so
 * an exposure and the click that follows it on the same element can be joined. A new load gets a
 * new context.
 */
class TraceContext(val sessionId: String = UUID.randomUUID().toString()) {

    private val traceIds = HashMap<String, String>()

    /** The trace id of the element [key], made on its first use in this context. */
    @Synchronized
    fun traceIdOf(key: String): String = traceIds.getOrPut(key) { "$sessionId-${traceIds.size}" }
}
