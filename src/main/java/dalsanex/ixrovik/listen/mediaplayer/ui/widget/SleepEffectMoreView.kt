/*
 * A panel showing a five-column grid of sleep-effect options taken from a QualityEffectItem.
 * Callers first pass data and a selection listener through setData. They can then preselect an
 * option with setSelectedItem and read the choice back with getSelectedSleepEffectItem. All three
 * calls go to the single adapter created with the view. The panel itself consumes taps so they do
 * not reach the views behind it.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.databinding.LayoutSleepEffectMoreViewBinding
import dalsanex.ixrovik.listen.mediaplayer.ui.adapter.SleepEffectChildAdapter
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import decoration.GridSpacingDecoration

/**
 * 睡眠音效更多选项面板
 */
class SleepEffectMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The layout is inflated with attachToParent set to true, so it becomes the child of this
     * FrameLayout.
     */
    private val binding: LayoutSleepEffectMoreViewBinding =
        LayoutSleepEffectMoreViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = SleepEffectChildAdapter()

    init {
        // 吸收点击事件，防止穿透到父布局导致底部栏收起
        setOnClickListener {
            // The listener only reports the click to EventCollector. Registering it makes the view
            // clickable, and that is what consumes the tap.
            EventCollector.getInstance().onViewClickedBefore(it)
            EventCollector.getInstance().onViewClicked(it)
        }

        binding.recyclerView.let {
            // itemAnimator 翻转动画有可能无法恢复，修改为 null
            it.setItemAnimator(null)
            it.setHasFixedSize(true)
            // The span count is shared with the spacing calculation in getItemDecoration, so both
            // must change together.
            it.setLayoutManager(GridLayoutManager(context, SLEEP_EFFECT_CHILD_SPAN_COUNT))
            it.setAdapter(adapter)
            it.addItemDecoration(getItemDecoration())
        }
    }

    /**
     * Spacing is derived from the screen width, not from this view's width. On a screen 360 px
     * wide at density 1, the leftover width is 360 - 5*40 - 24 = 136 px. That value is passed with
     * a minimum spacing of 12 px.
     */
    private fun getItemDecoration(): RecyclerView.ItemDecoration {
        val screenWidth = DensityUtil.getScreenWidth(AppContextHolder.getAppContext())
        val itemWidth = DensityUtil.dip2px(AppContextHolder.getAppContext(), 40.0)
        val margin = DensityUtil.dip2px(AppContextHolder.getAppContext(), 24.0)
        val minSpacing = DensityUtil.dip2px(AppContextHolder.getAppContext(), 12.0)
        val decoration = GridSpacingDecoration(
            SLEEP_EFFECT_CHILD_SPAN_COUNT,
            minSpacing,
            screenWidth - itemWidth * SLEEP_EFFECT_CHILD_SPAN_COUNT - margin
        )
        // The wrapper overrides the position-based getItemOffsets overload. RecyclerView's default
        // view-based overload calls it with the child's layout position, and the wrapper forwards
        // that call to the decoration.
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                itemPosition: Int,
                parent: RecyclerView
            ) {
                decoration.getItemOffsets(outRect, itemPosition, parent)
            }
        }
    }

    /**
     * The listener is installed before the list is set. A null effectTypeList gives an empty grid.
     */
    fun setData(
        qualityEffectItem: QualityEffectItem,
        listener: (QualityEffectItem) -> Unit
    ) {
        adapter.setSelectListener(listener)
        adapter.setDataList(qualityEffectItem.effectTypeList.orEmpty())
    }

    fun setSelectedItem(item: QualityEffectItem) {
        adapter.selectByType(item)
    }

    /**
     * Returns null when the adapter holds no selection.
     */
    fun getSelectedSleepEffectItem(): QualityEffectItem? {
        return adapter.getSelectedItem()
    }

    companion object {
        private const val SLEEP_EFFECT_CHILD_SPAN_COUNT = 5
    }
}
