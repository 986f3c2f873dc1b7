package com.zaltatro.kuikly.pages.lanren.utils

import com.tencent.kuikly.core.manager.PagerManager
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** How the pages write counts (plays, fans: 12000 is "1.2万") and dates (yyyy-MM-dd, with time HH:mm). */
object CountFormatter {
    private const val WAN = 10_000L
    private const val YI = 100_000_000L

    /** A count: as is below ten thousand, else in 万 or 亿 with one decimal (none when it is .0). */
    fun formatCount(count: Number): String {
        val n = count.toLong()
        return when {
            n < WAN -> n.toString()
            n < YI -> oneDecimal(n, WAN) + "万"
            else -> oneDecimal(n, YI) + "亿"
        }
    }

    fun format(count: Number): String = formatCount(count)

    /** A date of [time] (ms): with the year when [showYear], then the hour and minute when [showTime]. */
    fun format(time: Long, showTime: Boolean, showYear: Boolean): String {
        val pattern = (if (showYear) "yyyy-MM-dd" else "MM-dd") + (if (showTime) " HH:mm" else "")
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
    }

    fun formatDate(time: Long, showYear: Boolean = true): String = format(time, false, showYear)

    /** A toast on the page in front. */
    fun showToast(msg: String) {
        (runCatching { PagerManager.getCurrentPager() }.getOrNull() as? BasePage)?.showToast(msg)
    }

    private fun oneDecimal(n: Long, unit: Long): String {
        val tenths = n * 10 / unit
        return if (tenths % 10 == 0L) (tenths / 10).toString() else "${tenths / 10}.${tenths % 10}"
    }
}
