package player

import report.ReportManager

/** Reports a play the listener asked for ([ReportManager], event [PLAY]). */
class PlayReportHelper private constructor() {

    /** A play of resource [resId] from [source] (0 the mini bar), with its report type [bizType]. */
    fun reportPlay(source: String, resId: String, bizType: String) {
        ReportManager.getReporter().report(PLAY, mapOf("source" to source, "resId" to resId, "bizType" to bizType))
    }

    companion object {
        /** The event number of a play asked for (the app's own numbering of its custom events). */
        const val PLAY = 1002

        private val INSTANCE = PlayReportHelper()

        @JvmStatic
        fun getInstance(): PlayReportHelper = INSTANCE
    }
}
