package com.lordaren.rif.widget.utils

import android.content.Context
import android.util.TypedValue
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.math.roundToInt

/** Sizes by the context's density, the room's number and time texts, and a file read. */
object DensityUtils {
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    fun dpToPx(context: Context, dp: Double): Float = dpToPx(context, dp.toFloat())

    fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp).roundToInt()

    fun spToPx(context: Context, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    /** Counts of ten thousand and more as "1.2w", smaller ones as they are. */
    fun formatCount(count: Long): String =
        if (count < 10_000) count.toString() else String.format(Locale.US, "%.1fw", count / 10_000.0)

    fun formatCount(count: Int): String = formatCount(count.toLong())

    /** Scores with thousands separators, e.g. 12,345. */
    fun formatNumber(number: Long): String = String.format(Locale.US, "%,d", number)

    /** Seconds as "mm:ss"; negative times as 00:00. */
    fun formatTime(seconds: Long): String {
        val s = seconds.coerceAtLeast(0)
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }

    /** The file's bytes; null when it can't be read. */
    fun readFileBytes(path: String?): ByteArray? = try {
        path?.let { File(it).readBytes() }
    } catch (e: IOException) {
        null
    }
}
