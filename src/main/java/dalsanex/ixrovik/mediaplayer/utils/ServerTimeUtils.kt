package dalsanex.ixrovik.mediaplayer.utils

/** The clock the children's radio periods are read against (the device's own; no server time is synced). */
object ServerTimeUtils {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
