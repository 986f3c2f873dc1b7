/*
 * Shows a fixed four-column grid of menu column entries. init wires the grid layout manager, the
 * adapter and a spacing decoration once, and setData only hands the list to that adapter.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.databinding.LayoutMinePageMoreChildViewBinding
import dalsanex.ixrovik.listen.usercenternew.data.MenuBarGroup
import dalsanex.ixrovik.listen.usercenternew.ui.adapter.MinePageMoreChildAdapter
import decoration.GridSpacingDecoration

/**
 * desc: 页面滑动更多页
 */
class MinePageMoreChildView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {

    private val viewBinding =
        LayoutMinePageMoreChildViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * 12dp in pixels, computed once per view and used for the grid margins.
     */
    private val dp12 = DensityUtil.dp2px(AppContextHolder.get(), 12.0)

    private var adapter: MinePageMoreChildAdapter? = null

    companion object {
        private const val SPAN_COUNT = 4
    }

    init {
        viewBinding.recyclerView.layoutManager = GridLayoutManager(context, SPAN_COUNT)
        adapter = MinePageMoreChildAdapter()
        viewBinding.recyclerView.adapter = adapter
        viewBinding.recyclerView.setHasFixedSize(true)
        viewBinding.recyclerView.addItemDecoration(getItemDecoration())
    }

    /**
     * Uses integer math: a 1080 px screen with dp12 = 36 gives realWidth 1008, gridSize (1080 -
     * 144) / 4 = 234, and spaceWidth 1008 - 936 = 72, all passed to the delegate.
     */
    private fun getItemDecoration(): RecyclerView.ItemDecoration {
        val screenWidth = DensityUtil.getScreenWidth(AppContextHolder.get())
        val realWidth = screenWidth - 2 * dp12
        val gridSize = (screenWidth - 4 * dp12) / SPAN_COUNT
        val spaceWidth = realWidth - gridSize * SPAN_COUNT

        val itemDecoration = GridSpacingDecoration(SPAN_COUNT, dp12, spaceWidth)

        return object : RecyclerView.ItemDecoration() {
            @Deprecated("Deprecated in Java")
            override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
                itemDecoration.getItemOffsets(outRect, position, parent)
                // Every item past the first row gets a 20dp top offset, overwriting whatever top
                // the delegate set.
                if (position >= SPAN_COUNT) {
                    outRect.top = DensityUtil.dp2px(AppContextHolder.get(), 20.0)
                }
            }
        }
    }

    /**
     * The adapter is created in init, so this call reaches it from construction onward.
     */
    fun setData(columnInfoList: List<MenuBarGroup.ColumnInfo>) {
        this.adapter?.setDataList(columnInfoList)
    }
}
