/*
 * Lays out the horizontal adapter's cells as a grid with maxCol cells in each row. The cell height
 * is the cover width for square covers, or four thirds of it with integer division (90 gives 120,
 * 100 gives 133).
 */
package dalsanex.ixrovik.listen.book.controller.adapter.module

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The grid module: maxCol cells a row on the list's 12-span grid, square covers or book covers
 * (3:4).
 */
class CommonFeedModuleFourAndFourLittleAdapter(
    private val maxCol: Int,
    coverWidth: Int,
    square: Boolean
) : CommonFeedModuleHorizontalAdapter(coverWidth, if (square) coverWidth else coverWidth * 4 / 3) {

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Any layout manager other than a GridLayoutManager is left as it is.
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager ?: return
        // Example: 12 spans and maxCol 4 give 3 spans a cell; maxCol 5 gives 2, so six cells fit a
        // row; maxCol 0 is taken as 1.
        val span = layoutManager.spanCount / maxCol.coerceAtLeast(1)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Every position takes the same span, whatever its content.
            override fun getSpanSize(position: Int): Int = span
        }
    }
}
