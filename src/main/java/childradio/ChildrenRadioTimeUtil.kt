package childradio

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The children's radio's clock labels: "HH:mm" and the part of the day it falls in. */
object ChildrenRadioTimeUtil {
    @JvmStatic
    fun formatTime(millis: Long): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))

    /** The part of the day of an "HH:mm" time; "" when it is no such time. */
    @JvmStatic
    fun getTimeLabel(time: String): String {
        val hour = time.substringBefore(':').toIntOrNull() ?: return ""
        return when (hour) {
            in 0..5 -> "凌晨"
            in 6..8 -> "早上"
            in 9..11 -> "上午"
            12 -> "中午"
            in 13..17 -> "下午"
            in 18..23 -> "晚上"
            else -> ""
        }
    }
}
