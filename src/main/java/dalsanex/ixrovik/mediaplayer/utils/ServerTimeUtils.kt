package dalsanex.ixrovik.mediaplayer.utils

import r2.ServerTime

/** The server-corrected clock ([r2.ServerTime]) under the name the player's screens import (Java callers too). */
object ServerTimeUtils {
    fun currentTimeMillis(): Long = ServerTime.currentTimeMillis()

    fun currentTimeSeconds(): Long = ServerTime.currentTimeSeconds()

    fun getServerTime(): Long = ServerTime.getServerTime()
}
