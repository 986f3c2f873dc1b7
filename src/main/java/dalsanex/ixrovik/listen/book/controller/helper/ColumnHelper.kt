package dalsanex.ixrovik.listen.book.controller.helper

import android.content.Context
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupItem

/** How many cells a row of a grid module holds: 4 on a phone, 6 on a tablet. */
object ColumnHelper {

    @JvmStatic
    fun getColumnCount(context: Context): Int = if (DensityUtil.isLargeScreen(context)) 6 else 4

    /**
     * How many entities one page of a module shows, by its style (13 two, 3 and 41 three, 4 four,
     * 7 and 14 five, 6 six, 9 eight; another style a grid row). [isNovel] pages use the same counts.
     */
    @JvmStatic
    fun resolveIndex(context: Context, item: CommonModuleGroupItem, isNovel: Boolean): Int = when (item.showStyle) {
        13 -> 2
        3, 41 -> 3
        4 -> 4
        7, 14 -> 5
        6 -> 6
        9 -> 8
        else -> getColumnCount(context)
    }

    /** The cover width of a list module's row: a fifth of the screen. */
    @JvmStatic
    fun listCoverWidth(context: Context): Int = context.resources.displayMetrics.widthPixels / 5
}
