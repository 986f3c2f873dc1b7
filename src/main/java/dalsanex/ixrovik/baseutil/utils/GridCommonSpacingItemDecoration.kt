package dalsanex.ixrovik.baseutil.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps in a grid of [spanCount] columns: [horizontalSpacing] between columns, [topSpacing]
 * above every row but the first and [bottomSpacing] below every row but the last; with
 * [includeEdge] the outer sides get the column gap too.
 */
class GridCommonSpacingItemDecoration(
    private val spanCount: Int,
    private val horizontalSpacing: Int,
    private val topSpacing: Int,
    private val bottomSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0 || spanCount <= 0) return
        val column = position % spanCount
        val itemCount = parent.adapter?.itemCount ?: 0
        if (includeEdge) {
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount
            outRect.right = (column + 1) * horizontalSpacing / spanCount
        } else {
            outRect.left = column * horizontalSpacing / spanCount
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount
        }
        val row = position / spanCount
        val lastRow = (itemCount - 1) / spanCount
        outRect.top = if (row > 0) topSpacing / 2 else 0
        outRect.bottom = if (row < lastRow) bottomSpacing / 2 else 0
    }
}
