package dalsanex.ixrovik.listen.book.utils

import android.content.Context
import dalsanex.ixrovik.listen.book.data.ResourceDetail

/** Collects or uncollects a book from its detail page ([CollectUtils.toggleCollect], with the toast). */
object BookCollectUtils {
    @JvmStatic
    fun collect(context: Context, publishType: Int, detail: ResourceDetail?, src: String) =
        CollectUtils.toggleCollect(context, publishType, detail, src, true)
}
