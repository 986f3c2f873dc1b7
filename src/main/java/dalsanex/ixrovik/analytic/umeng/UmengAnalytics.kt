package dalsanex.ixrovik.analytic.umeng

import android.content.Context
import android.util.Log

/**
 * The app's click and event statistics: each event is its name followed by its fields (page,
 * module, position, names and ids, in the order the callers pass them). The statistics SDK is not
 * part of this build; the events are kept in order and logged, so a run or a test can read them.
 */
object UmengAnalytics {
    private const val TAG = "UmengAnalytics"

    private val events = ArrayList<List<String?>>()

    /** The events sent so far, oldest first. */
    @JvmStatic
    fun getEvents(): List<List<String?>> = synchronized(events) { ArrayList(events) }

    @JvmStatic
    fun onEvent(context: Context?, vararg fields: String?) = record(fields)

    @JvmStatic
    fun reportEvent(context: Context?, vararg fields: String?) = record(fields)

    @JvmStatic
    fun trackEvent(context: Context?, vararg fields: String?) = record(fields)

    @JvmStatic
    fun trackClick(context: Context?, vararg fields: String?) = record(fields)

    private fun record(fields: Array<out String?>) {
        val event = fields.toList()
        synchronized(events) { events.add(event) }
        Log.d(TAG, event.joinToString("|"))
    }
}
