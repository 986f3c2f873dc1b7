package dalsanex.ixrovik.baseutil.utils

import java.util.Calendar

/** Calendar days of times in ms. */
object TimeUtil {

    /** Whether [a] and [b] fall on the same calendar day (the device's time zone). */
    @JvmStatic
    fun isSameDay(a: Long, b: Long): Boolean {
        val ca = Calendar.getInstance().apply { timeInMillis = a }
        val cb = Calendar.getInstance().apply { timeInMillis = b }
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
    }
}
