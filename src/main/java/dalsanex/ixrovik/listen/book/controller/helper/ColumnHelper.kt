package dalsanex.ixrovik.listen.book.controller.helper

import android.content.Context
import dalsanex.ixrovik.baseutil.utils.DensityUtil

/** How many cells a row of a grid module holds: 4 on a phone, 6 on a tablet. */
object ColumnHelper {

    @JvmStatic
    fun getColumnCount(context: Context): Int = if (DensityUtil.isLargeScreen(context)) 6 else 4
}
