package decoration

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the items of a grid of [spanCount] equal columns: [edgeSpacing] before the first and
 * after the last column, and the rest of [totalSpacing] (the row's width less the items' widths)
 * shared evenly between the columns.
 */
class GridSpacingDecoration(
    private val spanCount: Int,
    private val edgeSpacing: Int,
    private val totalSpacing: Int
) : RecyclerView.ItemDecoration() {

    @Deprecated("Deprecated in Java")
    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
        val column = itemPosition % spanCount
        val cellSpacing = totalSpacing / spanCount
        val gap = if (spanCount > 1) (totalSpacing - 2 * edgeSpacing) / (spanCount - 1) else 0
        outRect.left = edgeSpacing + column * (gap - cellSpacing)
        outRect.right = cellSpacing - outRect.left
    }
}
