package statistics

import android.content.Context
import report.ReportManager

/** The app's statistics events, sent through the custom event report ([ReportManager]). */
object StatisticsReporter {
    /** The event number of an activity state that was too large to save. */
    const val EVENT_ACT_SAVE_STATE = 1001

    @JvmStatic
    fun reportActSaveState(context: Context, params: Map<String, Any>) {
        ReportManager.getReporter().report(EVENT_ACT_SAVE_STATE, params)
    }
}
