package dalsanex.ixrovik.commonlib.freeglobal.data

import android.os.SystemClock
import com.google.gson.Gson

/** The free-mode switch and info that the server answers, held by the free-mode manager. */
data class GlobalFreeModeAbTestView(
    var enable: Int = 0,
    var freeModeInfo: GlobalFreeModeInfoView? = null,
) {
    /** Where this info came from; not part of the server's JSON. */
    @Transient
    var dateTage: InfoSourceType? = null

    val type: InfoSourceType?
        get() = dateTage

    @Transient
    private val builtAt: Long = SystemClock.elapsedRealtime()

    /** The info's server time moved on by the time elapsed since this view was built. */
    fun currentTimeMillis(): Long =
        (freeModeInfo?.serverTime ?: 0L) + (SystemClock.elapsedRealtime() - builtAt)

    companion object {
        @JvmStatic
        fun fromJsonString(json: String?): GlobalFreeModeAbTestView? =
            if (json.isNullOrEmpty()) null else Gson().fromJson(json, GlobalFreeModeAbTestView::class.java)
    }
}
