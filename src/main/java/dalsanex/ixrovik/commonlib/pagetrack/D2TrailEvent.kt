package dalsanex.ixrovik.commonlib.pagetrack

import android.util.Log

/**
 * A tracking event of one type with its parameters; track() sends it to the page-track log.
 */
class D2TrailEvent(val type: Int) {
    val params = LinkedHashMap<String, Any?>()

    fun putParam(key: String, value: Any?): D2TrailEvent = apply { params[key] = value }

    fun track() {
        PageTrackManager.getInstance().record(this)
        Log.d("PageTrack", "type=$type params=$params")
    }
}
