package com.zaltatro.kuikly.utils

/** A countdown of [remaining] milliseconds as HH:mm:ss, with tenths of a second (HH:mm:ss.S) when asked. */
object CountdownFormatter {
    fun format(remaining: Long, showTenths: Boolean = false): String {
        val ms = if (remaining < 0) 0L else remaining
        val seconds = ms / 1000
        val text = "${two(seconds / 3600)}:${two(seconds / 60 % 60)}:${two(seconds % 60)}"
        return if (showTenths) "$text.${ms % 1000 / 100}" else text
    }

    private fun two(v: Long) = if (v < 10) "0$v" else v.toString()
}
