package dalsanex.ixrovik.commonlib.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/** Pixel sizes from dp, the screen's size, and list spacing. */
object DensityUtils {
    @JvmStatic
    fun dp2px(context: Context?, dp: Number): Int =
        (dp.toFloat() * (context?.resources ?: Resources.getSystem()).displayMetrics.density).roundToInt()

    @JvmStatic
    fun dip2px(context: Context?, dp: Number): Int = dp2px(context, dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Number): Int = dp2px(context, dp)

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
}
