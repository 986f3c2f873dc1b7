package dalsanex.ixrovik.baseutil.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Times as text. */
object TimeTextUtils {

    /** [millis] (ms since the epoch) in the local zone with [pattern], e.g. "yyyy-MM-dd". */
    @JvmStatic
    fun formatTime(millis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
}
