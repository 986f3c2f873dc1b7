package report

import android.util.Log

/**
 * The app's custom event report: an event by its number with its values. The data-report service
 * is not reached; each event is logged and kept as the last one sent.
 */
object ReportManager {

    private val reporter = Reporter()

    @JvmStatic
    fun getReporter(): Reporter = reporter

    class Reporter {
        /** The last event reported: its number and values. */
        @Volatile
        var lastEvent: Pair<Int, Map<String, Any?>>? = null
            private set

        fun report(eventId: Int, params: Map<String, Any?>) {
            lastEvent = eventId to params
            Log.d("ReportManager", "event $eventId $params")
        }
    }
}
