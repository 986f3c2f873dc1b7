package dalsanex.ixrovik.baseutil.utils

import java.util.Calendar

/** The same calendar helpers, under the name part of the code imports. */
typealias TimeUtils = TimeUtil

/** Calendar days of times in ms. */
object TimeUtil {

    /** Whether it is day now on the device's clock: from 6:00 up to 22:00. */
    @JvmStatic
    fun isDaytime(): Boolean = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) in 6 until 22

    /** Whether [a] and [b] fall on the same calendar day (the device's time zone). */
    @JvmStatic
    fun isSameDay(a: Long, b: Long): Boolean {
        val ca = Calendar.getInstance().apply { timeInMillis = a }
        val cb = Calendar.getInstance().apply { timeInMillis = b }
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
    }
}
