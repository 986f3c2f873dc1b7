package com.lordaren.rif.reporter.log

import android.util.Log

/**
 * The report library's own log, written to android.util.Log under the caller's tag.
 */
object Logger {

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
