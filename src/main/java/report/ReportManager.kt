package report

import android.util.Log

/**
 * The app's custom event report: an event by its number with its values. The data-report service
 * is not reached; each event is logged and kept as the last one sent.
 */
object ReportManager {

    private val reporter = Reporter()

    /** The event number of a mini bar click (the app's own numbering of its custom events). */
    const val MINIBAR_CLICK = 1001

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

        /** A click on the mini bar ([MINIBAR_CLICK]): the element, the resource and the play state asked for. */
        fun reportMinibarClick(info: dalsanex.ixrovik.analytic.tme.model.lr.element.MinibarReportInfo) = report(
            MINIBAR_CLICK,
            mapOf("element" to info.elementId, "resId" to info.resId, "resType" to info.resType,
                "resName" to info.resName, "playTargetStatus" to info.playTargetStatus)
        )
    }
}
