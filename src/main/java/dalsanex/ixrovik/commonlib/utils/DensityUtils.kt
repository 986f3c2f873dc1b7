package dalsanex.ixrovik.commonlib.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.math.roundToInt

/** Pixel sizes from dp, the screen's size, list spacing, the live room's number and time texts, and a file read. */
object DensityUtils {
    @JvmStatic
    fun dp2px(context: Context?, dp: Number): Int =
        (dp.toFloat() * (context?.resources ?: Resources.getSystem()).displayMetrics.density).roundToInt()

    @JvmStatic
    fun dip2px(context: Context?, dp: Number): Int = dp2px(context, dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Number): Int = dp2px(context, dp)

    /** The exact pixel size, not rounded. */
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    fun spToPx(context: Context, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)

    /** Counts of ten thousand and more as "1.2w", smaller ones as they are. */
    fun formatCount(count: Number): String = count.toLong().let {
        if (it < 10_000) it.toString() else String.format(Locale.US, "%.1fw", it / 10_000.0)
    }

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

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** A tablet-sized screen: its smallest side 600dp or more. */
    @JvmStatic
    fun isLargeScreen(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600

    /**
     * Spacing for a list: [start] before the first item, [end] after the last, [between] between
     * neighbours, and [top]/[bottom] around each item.
     */
    @JvmStatic
    fun createItemDecoration(start: Int, top: Int, end: Int, bottom: Int, between: Int): RecyclerView.ItemDecoration =
        object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                val count = parent.adapter?.itemCount ?: 0
                outRect.left = if (position == 0) start else between
                outRect.right = if (position == count - 1) end else 0
                outRect.top = top
                outRect.bottom = bottom
            }
        }

    /**
     * A time written "yyyy-MM-dd HH:mm:ss" as a list shows it: 刚刚 within a minute, minutes or hours
     * ago within a day, "MM-dd HH:mm" within the year, else "yyyy-MM-dd".
     */
    @JvmStatic
    fun toDisplayTime(context: Context?, time: String): String {
        val date = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time) ?: return time
        val ago = System.currentTimeMillis() - date.time
        val then = java.util.Calendar.getInstance().apply { this.time = date }
        val now = java.util.Calendar.getInstance()
        return when {
            ago < 60_000L -> "刚刚"
            ago < 3_600_000L -> "${ago / 60_000L}分钟前"
            ago < 86_400_000L -> "${ago / 3_600_000L}小时前"
            then.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR) ->
                java.text.SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date)
            else -> java.text.SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
        }
    }
}
