package logging

import android.util.Log

/**
 * A logger handed out by LogFactory: each call writes one line to android.util.Log under the
 * caller's tag.
 */
class Logger internal constructor() {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    /** [d] under the name part of the code calls it by. */
    fun debug(tag: String, msg: String) = d(tag, msg)

    /** [w] under the name part of the code calls it by. */
    fun warn(tag: String, msg: String) = w(tag, msg)
}
