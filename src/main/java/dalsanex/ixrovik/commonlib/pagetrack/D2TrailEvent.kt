package dalsanex.ixrovik.commonlib.pagetrack

import android.util.Log

/**
 * A tracking event of one type with its parameters; track() (or report(), send()) sends it to the page-track log.
 */
class D2TrailEvent(val type: Int) {
    val params = LinkedHashMap<String, Any?>()

    fun putParam(key: String, value: Any?): D2TrailEvent = apply { params[key] = value }

    fun withString(key: String, value: String?): D2TrailEvent = putParam(key, value)

    fun report() = track()

    fun addParam(key: String, value: Any?): D2TrailEvent = putParam(key, value)

    fun send() = track()

    fun track() {
        PageTrackManager.getInstance().record(this)
        Log.d("PageTrack", "type=$type params=$params")
    }
}
