/*
 * Sets each rank-list item's right offset during layout. An item that RankListPageHelper reports
 * as last in its page of spanCount items gets wideGap; every other item gets regularGap. All gaps
 * are converted to pixels once, at construction.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.DensityUtil

/**
 * 榜单item右侧间距：普通item为19dp，每页最后一个item为屏幕宽度减去180dp
 */
class RankListDecoration(context: Context, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    private val regularGap = DensityUtil.dip2px(context, 19.0)
    private val compactGap = DensityUtil.dip2px(context, 9.0)
    /**
     * Measured from the screen width when the decoration is created, so it does not follow later
     * changes to the screen width.
     */
    private val wideGap = DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 180.0)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position, for example one being removed, keeps whatever offsets
        // it already had.
        if (position == RecyclerView.NO_POSITION) return

        // The count comes from the layout state, so the last-in-page check uses the item count of
        // the current layout pass.
        val count = state.itemCount
        if (RankListPageHelper.isLastInPage(position, spanCount, count)) {
            // 需要在每页最后一个item上添加较大的右侧间距
            outRect.right = wideGap
        } else {
            // 其他item保持默认间距
            outRect.right = regularGap
        }
    }
}
