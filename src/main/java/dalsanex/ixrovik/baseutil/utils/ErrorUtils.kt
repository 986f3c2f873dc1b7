package dalsanex.ixrovik.baseutil.utils

import dalsanex.ixrovik.listen.book.CustomerException

/** The error code a failure is reported with: the server's status, else -10001 (as the page reports do). */
object ErrorUtils {
    @JvmStatic
    fun getErrorCode(t: Throwable?): Int = (t as? CustomerException)?.status ?: -10001
}
