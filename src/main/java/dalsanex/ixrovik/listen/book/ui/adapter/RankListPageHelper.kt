package dalsanex.ixrovik.listen.book.ui.adapter

/**
 * Paging of the ranking lists: a page holds spanCount items.
 */
object RankListPageHelper {

    /** True for the last item of a page, and for the list's last item. */
    fun isLastInPage(position: Int, spanCount: Int, count: Int): Boolean {
        if (position == count - 1) return true
        return spanCount > 0 && (position + 1) % spanCount == 0
    }
}
