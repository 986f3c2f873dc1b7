/*
 * Routes short-video log calls to android.util.Log. The many names are aliases: the one-argument
 * forms use TAG, and the two-argument forms use the tag given. Most log at debug level; i and info
 * log at info, warn at warn and error at error.
 */
package dalsanex.ixrovik.shortvideo2.utils

import android.util.Log

/**
 * The short-video log: every call goes to logcat, under the tag given or "LrVideo===".
 */
object Logger2 {
    private const val TAG = "LrVideo==="

    @JvmStatic fun log(msg: String) { Log.d(TAG, msg) }
    @JvmStatic fun log(tag: String, msg: String) { Log.d(tag, msg) }
    @JvmStatic fun logMessage(msg: String) { Log.d(TAG, msg) }
    @JvmStatic fun logWithTag(tag: String, msg: String) { Log.d(tag, msg) }
    @JvmStatic fun d(msg: String) { Log.d(TAG, msg) }
    @JvmStatic fun d(tag: String, msg: String) { Log.d(tag, msg) }
    @JvmStatic fun debug(msg: String) { Log.d(TAG, msg) }
    @JvmStatic fun debug(tag: String, msg: String) { Log.d(tag, msg) }
    /**
     * g takes a tag and logs at debug, the same as d with a tag.
     */
    @JvmStatic fun g(tag: String, msg: String) { Log.d(tag, msg) }
    @JvmStatic fun i(msg: String) { Log.i(TAG, msg) }
    @JvmStatic fun i(tag: String, msg: String) { Log.i(tag, msg) }
    @JvmStatic fun info(msg: String) { Log.i(TAG, msg) }
    @JvmStatic fun info(tag: String, msg: String) { Log.i(tag, msg) }
    @JvmStatic fun warn(tag: String, msg: String) { Log.w(tag, msg) }
    @JvmStatic fun error(tag: String, msg: String) { Log.e(tag, msg) }
}
