package dalsanex.ixrovik.commonlib.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * View and size helpers.
 */
object DimenUtils {
    /** Shows the bitmap, or nothing for null. */
    @JvmStatic
    fun setImageBitmap(imageView: ImageView?, bitmap: Bitmap?) {
        imageView?.setImageBitmap(bitmap)
    }

    /** Lays the page out under a transparent status bar; dark bar icons when [light] is true. */
    @JvmStatic
    fun setImmersiveStatusBar(activity: Activity?, light: Boolean) =
        StatusBarUtils.setTransparentStatusBar(activity, light, true)

    @JvmStatic
    fun dip2px(context: Context?, dp: Double): Int = DensityUtil.dip2px(context, dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Double): Int = DensityUtil.dip2px(context, dp)

    @JvmStatic
    fun dipToPx(context: Context?, dp: Double): Int = DensityUtil.dip2px(context, dp)

    /** An amount in yuan with at most two decimals: 12.5 -> "12.5", 6.0 -> "6". */
    @JvmStatic
    fun formatAmount(amount: Double): String =
        BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    @JvmStatic
    fun dp2px(context: Context?, dp: Int): Int = DensityUtil.dip2px(context, dp.toDouble())

    /** A time left as the countdowns show it: "2天3小时", "3小时5分", "5分" (at least one minute). */
    @JvmStatic
    fun formatCountdown(millis: Long): String {
        val minutes = maxOf(1L, millis / 60_000L)
        val days = minutes / (24 * 60)
        val hours = minutes / 60 % 24
        val mins = minutes % 60
        return when {
            days > 0 -> "${days}天${hours}小时"
            hours > 0 -> "${hours}小时${mins}分"
            else -> "${mins}分"
        }
    }

    /** Moves [view] to [left] pixels from its parent's left edge. */
    @JvmStatic
    fun setViewLeft(view: View, left: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.leftMargin = left
        view.layoutParams = params
    }

    /** How long ago [time] was: "刚刚", "5分钟前", "3小时前", "2天前", else the day. */
    @JvmStatic
    fun formatTime(context: Context?, time: Long): String {
        val diff = System.currentTimeMillis() - time
        return when {
            diff < 60_000L -> "刚刚"
            diff < 3_600_000L -> "${diff / 60_000L}分钟前"
            diff < 86_400_000L -> "${diff / 3_600_000L}小时前"
            diff < 30 * 86_400_000L -> "${diff / 86_400_000L}天前"
            else -> DateUtil.formatDate(time)
        }
    }

    /** A count as the detail page shows it (1.2万 from ten thousand on). */
    @JvmStatic
    fun formatCount(context: Context?, count: Int): String = NumberFormatUtils.formatCount(count.toLong())

    @JvmStatic
    fun formatPlayCount(context: Context?, count: Long): String = NumberFormatUtils.formatCount(count)

    /** The picture [view] shows now, drawn at its size (1x1 before it is laid out). */
    @JvmStatic
    fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(maxOf(1, view.width), maxOf(1, view.height), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Veils [bitmap] in place: white laid over it at [alpha] (0 none, 1 all white). */
    @JvmStatic
    fun blur(bitmap: Bitmap, alpha: Float) {
        Canvas(bitmap).drawColor(Color.argb((alpha.coerceIn(0f, 1f) * 255).toInt(), 255, 255, 255))
    }

    /** Draws [mark] in the bottom right corner of [bitmap]. */
    @JvmStatic
    fun addWatermark(bitmap: Bitmap, mark: String) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.GRAY
            textSize = maxOf(12f, bitmap.width / 20f)
        }
        Canvas(bitmap).drawText(mark, bitmap.width - paint.measureText(mark) - paint.textSize, bitmap.height - paint.textSize, paint)
    }

    /** The cover at the size [suffix] names ("_180x254"), inserted before the file's extension. */
    @JvmStatic
    fun getImageUrl(url: String?, suffix: String): String? {
        if (url.isNullOrEmpty()) return url
        val dot = url.lastIndexOf('.')
        return if (dot > url.lastIndexOf('/')) url.substring(0, dot) + suffix + url.substring(dot) else url + suffix
    }

    /** The id a jump url names: its "id" query value, else its last path segment as a number; 0 for none. */
    @JvmStatic
    fun parseIdFromUrl(url: String?): Long {
        if (url.isNullOrEmpty()) return 0
        val uri = android.net.Uri.parse(url)
        return (runCatching { uri.getQueryParameter("id") }.getOrNull() ?: uri.lastPathSegment)?.toLongOrNull() ?: 0
    }

    /** [text] with each place it holds [keyword] (any case) in [color]. */
    @JvmStatic
    fun getHighlightText(text: String?, keyword: String?, color: String): CharSequence {
        val spannable = android.text.SpannableString(text.orEmpty())
        if (keyword.isNullOrEmpty()) return spannable
        var start = spannable.indexOf(keyword, ignoreCase = true)
        while (start >= 0) {
            spannable.setSpan(
                android.text.style.ForegroundColorSpan(Color.parseColor(color)), start, start + keyword.length,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            start = spannable.indexOf(keyword, start + keyword.length, ignoreCase = true)
        }
        return spannable
    }
}
