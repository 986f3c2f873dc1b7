package com.zaltatro.kuikly.pages.lanren.utils

/** Counts and dates under the other formatter name the pages use (see CountFormatter). */
object TimeFormatter {
    fun format(count: Number): String = CountFormatter.formatCount(count)

    fun formatTime(time: Long, showYear: Boolean): String = CountFormatter.formatDate(time, showYear)
}
