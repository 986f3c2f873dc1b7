/*
 * Shows a horizontally scrolling menu list whose item spacing depends on each item's holder type
 * and its position in the list. The item decoration chooses header or text spacing by holder
 * class, and both helpers compare the position with the adapter's data size to find the last item.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.book.data.PageMenuInfo
import dalsanex.ixrovik.listen.book.ui.adapter.CommonFeedMenuAdapter
import dalsanex.ixrovik.listen.book.ui.viewholder.CommonFeedMenuHeaderViewHolder
import dalsanex.ixrovik.listen.databinding.LayoutCommonFeedMenuBinding

class CommonFeedMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewBinding: LayoutCommonFeedMenuBinding
    private val adapter: CommonFeedMenuAdapter = CommonFeedMenuAdapter()

    init {
        viewBinding = LayoutCommonFeedMenuBinding.inflate(LayoutInflater.from(context), this, true)
        viewBinding.menuList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        viewBinding.menuList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Header holders get 16dp at both ends of the list and text holders get 15dp, with
                // 12dp between items in both cases.
                val position = parent.getChildAdapterPosition(view)
                when (parent.getChildViewHolder(view)) {
                    is CommonFeedMenuHeaderViewHolder -> {
                        setMenuHeaderItemDecoration(position, outRect)
                    }
                    else -> {
                        setMenuTextItemDecoration(position, outRect)
                    }
                }
            }
        })
        viewBinding.menuList.adapter = adapter
    }

    /**
     * The branches are tested in order, so in a one-item list position 0 gets only the 16dp left
     * inset and no right inset.
     */
    private fun setMenuHeaderItemDecoration(position: Int, outRect: Rect) {
        when (position) {
            0 -> outRect.left = DensityUtil.dp2px(AppContextHolder.getContext(), 16.0)
            // The last item also gets a right inset, so the end of the scrolled list has the same
            // margin as its start.
            adapter.data.size - 1 -> {
                outRect.left = DensityUtil.dp2px(AppContextHolder.getContext(), 12.0)
                outRect.right = DensityUtil.dp2px(AppContextHolder.getContext(), 16.0)
            }
            else -> outRect.left = DensityUtil.dp2px(AppContextHolder.getContext(), 12.0)
        }
    }

    private fun setMenuTextItemDecoration(position: Int, outRect: Rect) {
        when (position) {
            0 -> outRect.left = DensityUtil.dp2px(AppContextHolder.getContext(), 15.0)
            // Follows the same scheme as the header helper with 15dp ends. For example, three
            // items get left insets of 15, 12 and 12, and the third also gets a right inset of 15.
            adapter.data.size - 1 -> {
                outRect.left = DensityUtil.dp2px(AppContextHolder.getContext(), 12.0)
                outRect.right = DensityUtil.dp2px(AppContextHolder.getContext(), 15.0)
            }
            else -> outRect.left = DensityUtil.dp2px(AppContextHolder.getContext(), 12.0)
        }
    }

    /**
     * Only forwards the list to the adapter. The decoration reads the adapter's data size when
     * offsets are next computed.
     */
    fun setData(data: List<PageMenuInfo.MenuInfo>?) {
        adapter.setDataList(data)
    }
}
