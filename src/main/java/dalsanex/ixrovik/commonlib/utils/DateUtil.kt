package dalsanex.ixrovik.commonlib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /** A time in milliseconds as a day, e.g. "2024.03.01". */
    @JvmStatic
    fun formatDate(millis: Long): String = SimpleDateFormat("yyyy.MM.dd", Locale.US).format(Date(millis))

    @JvmStatic
    fun getCurrentMillis(): Long = System.currentTimeMillis()
}
