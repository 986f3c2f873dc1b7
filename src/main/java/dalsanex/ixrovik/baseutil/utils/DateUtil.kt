package dalsanex.ixrovik.baseutil.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    /** Today's date on this device, as "yyyy-MM-dd". */
    @JvmStatic
    fun getCurrentDateString(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** Whether at least [days] whole days (of 24 hours) have passed since [timeMillis]. */
    @JvmStatic
    fun isOverDays(timeMillis: Long, days: Int): Boolean =
        System.currentTimeMillis() - timeMillis >= days * 24L * 60 * 60 * 1000

    /** [time] (milliseconds) in the given [pattern], e.g. "2024/05/01" for "yyyy/MM/dd". */
    @JvmStatic
    fun formatTime(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(Date(time))

    @JvmStatic
    fun isSameDay(a: Long, b: Long): Boolean = TimeUtil.isSameDay(a, b)

    /** Whether [earlier] falls on the calendar day just before [later]'s. */
    @JvmStatic
    fun isContinuousDay(later: Long, earlier: Long): Boolean =
        TimeUtil.isSameDay(java.util.Calendar.getInstance().apply { timeInMillis = later; add(java.util.Calendar.DAY_OF_YEAR, -1) }.timeInMillis, earlier)

    @JvmStatic
    fun format(time: Long, pattern: String): String = formatTime(time, pattern)

    /** [date] as "yyyy-MM-dd HH:mm:ss", as the children's radio logs its refresh times. */
    @JvmStatic
    fun format(date: Date): String = formatTime(date.time, "yyyy-MM-dd HH:mm:ss")
}
