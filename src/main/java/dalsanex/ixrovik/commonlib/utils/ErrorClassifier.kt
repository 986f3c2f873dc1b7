package dalsanex.ixrovik.commonlib.utils

import java.io.IOException

/** Tells network failures (no connection, time-outs, refused or broken sockets) from other errors. */
object ErrorClassifier {

    @JvmField
    val bridge = Bridge()

    class Bridge {
        fun isNetErrorInstance(e: Throwable?): Boolean {
            var cause = e
            while (cause != null) {
                if (cause is IOException) return true
                cause = cause.cause
            }
            return false
        }
    }
}
