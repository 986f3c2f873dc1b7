package dalsanex.ixrovik.mediaplayer.utils

import android.util.Log

/**
 * The player's log: each line goes to logcat under the caller's tag.
 */
object AppLogger {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) = log(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) = error(tag, msg)

    /** A line under the app's own tag. */
    @JvmStatic
    fun d(msg: String) = log("AppLogger", msg)
}
