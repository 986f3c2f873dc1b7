package dalsanex.ixrovik.commonlib.utils

import java.io.IOException

/** Tells network failures (no connection, time-outs, refused or broken sockets) from other errors. */
object ErrorClassifier {

    @JvmField
    val bridge = Bridge()

    /** What went wrong, for a report: the reply's code and message, else the error's class and message; "" for neither. */
    @JvmStatic
    fun getErrorMessage(response: okhttp3.Response?, e: Throwable?): String = when {
        response != null -> "${response.code} ${response.message}"
        e != null -> "${e.javaClass.simpleName}: ${e.message.orEmpty()}"
        else -> ""
    }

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
