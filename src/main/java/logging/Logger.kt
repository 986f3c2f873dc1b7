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
}
