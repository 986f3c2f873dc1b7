package dalsanex.ixrovik.baseutil.utils

import com.google.gson.Gson

/**
 * JSON through the app's one Gson instance.
 */
object GsonUtils {
    private val gson = Gson()

    /** The object as JSON; null gives "null". */
    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    /** [throwable]'s stack trace as text. */
    @JvmStatic
    fun getStackTraceString(throwable: Throwable?): String = android.util.Log.getStackTraceString(throwable)

    @JvmStatic
    fun toStackTrace(throwable: Throwable?): String = getStackTraceString(throwable)

    /** Today's day of the year (device time zone). */
    @JvmStatic
    fun getCurrentDayOfYear(): Int = getDayOfYear(System.currentTimeMillis())

    /** The day of the year of [time] (ms, device time zone). */
    @JvmStatic
    fun getDayOfYear(time: Long): Int =
        java.util.Calendar.getInstance().apply { timeInMillis = time }.get(java.util.Calendar.DAY_OF_YEAR)
}
