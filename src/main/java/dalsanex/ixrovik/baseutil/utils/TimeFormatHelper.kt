package dalsanex.ixrovik.baseutil.utils

import java.util.TimeZone

object TimeFormatHelper {

    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    /**
     * The number of the day that [timeMillis] falls on in [timeZoneId], counted from the epoch;
     * [offset] (ms) moves the hour the day changes at.
     */
    @JvmStatic
    fun getDayIndex(timeMillis: Long, offset: Long = 0L, timeZoneId: String = TimeZone.getDefault().id): Long {
        val local = timeMillis + TimeZone.getTimeZone(timeZoneId).getOffset(timeMillis) + offset
        return Math.floorDiv(local, DAY_MILLIS)
    }
}
