package dalsanex.ixrovik.analytic.tme.trace

import trace.TraceContext
import java.util.UUID

/**
 * Hands out the trace id of a reported element: the same element key under the same page
 * context always gets the same id; without a context each call gets a fresh one.
 */
object StableTraceIdManager {

    @JvmStatic
    fun obtainTraceId(context: TraceContext?, key: String): String =
        context?.traceIdOf(key) ?: UUID.randomUUID().toString()

    @JvmStatic
    fun getTraceId(context: TraceContext?, key: String): String = obtainTraceId(context, key)

    @JvmStatic
    fun generateTraceId(context: TraceContext?, key: String): String = obtainTraceId(context, key)
}
