package dalsanex.ixrovik.lib.analytics

import android.content.Context
import android.util.Log
import dalsanex.ixrovik.lib.aly.onlineconfig.model.EventParam

/** The app's own statistics events: each one goes to the log under its name. */
object EventReporter {
    private const val TAG = "EventReporter"

    @JvmStatic
    fun reportEvent(context: Context?, param: EventParam) {
        Log.d(TAG, "${param.eventName} type=${param.type} ${param.param.orEmpty()}")
    }
}
