/*
 * Shows a list of ListenAssetsInfo entries as one horizontal row inside a vertical LinearLayout.
 * The row is a NoScrollRecyclerView built in code and backed by MinePageAssetsAdapter. Callers
 * pass data through setData, which only replaces the adapter's list, and the item decoration adds
 * the gap between neighbouring items.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.commonlib.baseui.widget.NoScrollRecyclerView
import dalsanex.ixrovik.listen.usercenternew.data.ListenAssetsInfo
import dalsanex.ixrovik.listen.usercenternew.ui.adapter.MinePageAssetsAdapter

class MinePageAssetsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var assetsAdapter: MinePageAssetsAdapter


    private val recyclerView: RecyclerView

    init {
        orientation = VERTICAL
        // The RecyclerView is created in code and added with addView without params, so the
        // vertical LinearLayout gives it match-parent width and wrap-content height.
        recyclerView = NoScrollRecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        assetsAdapter = MinePageAssetsAdapter()
        recyclerView.addItemDecoration(getItemDecoration())
        recyclerView.adapter = assetsAdapter
        addView(recyclerView)
    }

    /**
     * Hands the given list to the adapter as its dataList; nothing here copies or filters it.
     */
    fun setData(data: MutableList<ListenAssetsInfo>) {
        assetsAdapter.dataList = data
    }

    // Spacing between items, except before the first one
    private fun getItemDecoration() = object: RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // For example, adapter positions 1 and 2 each get a 24dp left inset and position 0
            // gets none; a view being removed reports NO_POSITION (-1) and also gets no inset.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = DensityUtil.dpToPx(context, 24.0)
            }
        }
    }
}
