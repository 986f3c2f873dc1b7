package dalsanex.ixrovik.listen.book.ui.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import zj.DpUtil

/**
 * Spacing of the feed's staggered grid: a gap between the columns and below each card; a
 * full-span row (header, footer, module) gets none. With [includeEdge] the outer columns keep the
 * same gap to the list's edges.
 */
class StaggeredGridItemDecoration(private val includeEdge: Boolean = false) : RecyclerView.ItemDecoration() {

    private val space = DpUtil.dp2px(8)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        if (params.isFullSpan) return
        val spanCount = (parent.layoutManager as? StaggeredGridLayoutManager)?.spanCount ?: return
        val column = params.spanIndex
        if (includeEdge) {
            outRect.left = space - column * space / spanCount
            outRect.right = (column + 1) * space / spanCount
        } else {
            outRect.left = column * space / spanCount
            outRect.right = space - (column + 1) * space / spanCount
        }
        outRect.bottom = space
    }
}
