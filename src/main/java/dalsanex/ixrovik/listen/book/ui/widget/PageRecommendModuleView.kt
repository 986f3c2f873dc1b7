/*
 * Shows a three-column grid of recommended entries with a change button, inside a FrameLayout. The
 * init block wires the adapter, the grid layout manager and the spacing decoration to the inflated
 * RecyclerView. setData fills the adapter, or hides the whole view when there is nothing to show.
 * notifyItemChanged swaps one entry in place, but skips it when an entry with the same id already
 * exists. Clicks on the change button reach the listener set through setOnChangeListener until
 * release clears it.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.book.data.PageEntityItemInfo
import dalsanex.ixrovik.listen.book.ui.adapter.PageRecommendModuleAdapter
import dalsanex.ixrovik.listen.databinding.LayoutPageRecommendModuleViewBinding

import d7.GridSpacingDecoration

import f0.ExposureReporter

import z10.NoArgAction

class PageRecommendModuleView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
  /**
   * Called on a throttled change-button click; while it is null the click does nothing.
   */
  private var onChangeListener: NoArgAction<Unit>? = null
  private val dp10 = DensityUtil.dip2px(AppContextHolder.getContext(), 10.0)
  private val dp12 = DensityUtil.dip2px(AppContextHolder.getContext(), 12.0)
  /**
   * Inflating with attachToParent true makes the layout a child of this frame.
   */
  private val viewBinding = LayoutPageRecommendModuleViewBinding.inflate(LayoutInflater.from(context), this, true)
  private val adapter = PageRecommendModuleAdapter()

  companion object {
    const val SPAN_COUNT = 3
  }

  init {
    val layoutManager = GridLayoutManager(context, SPAN_COUNT)
    viewBinding.moduleRecyclerView.adapter = adapter
    viewBinding.moduleRecyclerView.layoutManager = layoutManager
    viewBinding.moduleRecyclerView.setHasFixedSize(true)
    viewBinding.moduleRecyclerView.addItemDecoration(getItemDecoration())
    viewBinding.changeButton.setOnClickListener {
      // 防止快速重复点击
      if (!DensityUtil.isFastClick(1000L)) {
        onChangeListener?.invoke()
      }
    }
  }

  private fun getItemDecoration(): RecyclerView.ItemDecoration {
    val screenWidth = DensityUtil.getScreenWidth(AppContextHolder.getContext())
    // Despite its name, this is the horizontal space left after three covers. At 1080px width and
    // density 3, each cover is 316, so 1080 - 948 = 132 goes to the decoration.
    val coverWidth = screenWidth - getCoverWidth(screenWidth) * SPAN_COUNT
    val gridSpacingDecoration = GridSpacingDecoration(SPAN_COUNT, dp12, coverWidth)
    return object : RecyclerView.ItemDecoration() {
      @Deprecated("Deprecated in Java")
      override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        gridSpacingDecoration.getItemOffsets(outRect, position, parent)
        // Sets a 10dp top gap for every item, including the first row, and overrides any top
        // offset the grid decoration set.
        outRect.top = DensityUtil.dip2px(AppContextHolder.getContext(), 10.0)
      }
    }
  }

  private fun getCoverWidth(screenWidth: Int): Int {
    // Removes two 10dp margins and two 12dp gaps from the screen width and splits the rest into
    // three columns; integer division drops any remainder.
    return (screenWidth - dp10 * 2 - dp12 * 2) / SPAN_COUNT
  }

  private fun refreshBtnReport(map: Map<String, Any?>?) {
    val params = mutableMapOf<String, Any?>()
    params["lr_module_id"] = map?.get("lr_src_id")
    params["lr_module_name"] = map?.get("lr_src_title")
    // If map is null, both params are null and the Kotlin null-safe hashCode gives 0.
    ExposureReporter.instance.getReporter().bindElement(viewBinding.changeButton, "resource_switch_button", map.hashCode(), params)
  }

  /**
   * itemView局部刷新，数据源中不存在相同条目时替换指定位置的数据，局部刷新对应ItemView
   * @param position Need to update item position
   * @param pageEntityItemInfo 新的数据源
   */
  fun notifyItemChanged(position: Int, pageEntityItemInfo: PageEntityItemInfo) {
    val bookAlbum = pageEntityItemInfo.bookAlbum
    val videoCollectionManga = pageEntityItemInfo.videoCollectionManga
    val textCard = pageEntityItemInfo.textCard

    // 检查是否有重复条目
    val data = adapter.data
    // Only the first non-null kind, checked as book album, then collection, then text card, is
    // compared, by its own id against entries of the same kind. An item with none of the three
    // never counts as a duplicate.
    val hasDuplicate = when {
      bookAlbum != null -> data.any { it?.bookAlbum?.entityId == pageEntityItemInfo.bookAlbum?.entityId && it.bookAlbum != null }
      videoCollectionManga != null -> data.any { it?.videoCollectionManga?.collectionId == pageEntityItemInfo.videoCollectionManga?.collectionId && it.videoCollectionManga != null }
      textCard != null -> data.any { it?.textCard?.entityId == pageEntityItemInfo.textCard?.entityId && it.textCard != null }
      else -> false
    }
    if (hasDuplicate) return

    // 更新UI
    data.getOrNull(position)?.apply {
      type = pageEntityItemInfo.type
      this.bookAlbum = pageEntityItemInfo.bookAlbum
      this.videoCollectionManga = pageEntityItemInfo.videoCollectionManga
      this.textCard = pageEntityItemInfo.textCard
      adapter.notifyItemChanged(position, pageEntityItemInfo)
    }
  }

  fun setData(list: List<PageEntityItemInfo>?) {
    // A null or empty list hides the view but keeps the adapter's old data.
    if (list.isNullOrEmpty()) {
      visibility = GONE
      return
    }
    visibility = VISIBLE
    adapter.setDataList(list)
  }

  fun setReportParamsMap(map: Map<String, Any>?) {
    refreshBtnReport(map)
    adapter.setExtraParams(map)
  }

  /**
   * Returns the adapter's own list, not a copy made here.
   */
  fun getDataList(): List<PageEntityItemInfo> {
    return adapter.data
  }

  fun getRecyclerView(): RecyclerView {
    return viewBinding.moduleRecyclerView
  }

  fun refreshByPlayEvent() {
    adapter.refreshPlayState(viewBinding.moduleRecyclerView)
  }

  fun release() {
    onChangeListener = null
  }

  fun setOnChangeListener(onChangeListener: NoArgAction<Unit>?) {
    this.onChangeListener = onChangeListener
  }
}
