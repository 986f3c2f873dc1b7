package dalsanex.ixrovik.lib.aly

import android.content.Context
import dalsanex.ixrovik.analytic.umeng.UmengAnalytics
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam

/**
 * Sends a statistics event (name, type, parameter) to the app's event statistics.
 */
object AlyReportHelper {
    @JvmStatic
    fun onEvent(context: Context?, event: EventParam) {
        UmengAnalytics.onEvent(context, event.eventName, event.type.toString(), event.param)
    }
}
