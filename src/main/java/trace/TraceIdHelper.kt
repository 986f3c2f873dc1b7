package trace

import java.util.UUID

/** Hands out the trace id a reported action (e.g. a share) is joined by. */
object TraceIdHelper {
    @JvmStatic
    fun newTraceId(): String = UUID.randomUUID().toString()
}
