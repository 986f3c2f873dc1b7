package dalsanex.ixrovik.baseutil.utils

import android.util.Log

/** Writes [msg] to the app's info log under [tag]. */
fun logInfo(msg: String, tag: String = "LrLog") {
    Log.i(tag, msg)
}
