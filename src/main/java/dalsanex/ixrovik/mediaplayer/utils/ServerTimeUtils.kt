package dalsanex.ixrovik.mediaplayer.utils

import r2.ServerTime

/** The server-corrected clock ([ServerTime]) under the name the player's screens import. */
object ServerTimeUtils {
    @JvmStatic
    fun currentTimeMillis(): Long = ServerTime.currentTimeMillis()

    @JvmStatic
    fun currentTimeSeconds(): Long = ServerTime.currentTimeSeconds()

    @JvmStatic
    fun getServerTime(): Long = ServerTime.currentTimeMillis()

    @JvmStatic
    fun currentServerTime(): Long = ServerTime.currentTimeMillis()

    val instance: ServerTimeUtils get() = this

    /** The server's time in seconds. */
    @JvmStatic
    fun now(): Long = currentTimeSeconds()
}
