package dalsanex.ixrovik.commonlib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Times as text. */
object DateUtils {
    /** A time in ms in the given pattern, e.g. "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun format(millis: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))
}
