package dalsanex.ixrovik.social.share.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spacing of a horizontal share panel: [start] before the first cell, [end] after the last, [space] between cells. */
class SharePanelItemDecoration(private val start: Int, private val end: Int, private val space: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.left = if (position == 0) start else space
        outRect.right = if (position == last) end else 0
    }
}
