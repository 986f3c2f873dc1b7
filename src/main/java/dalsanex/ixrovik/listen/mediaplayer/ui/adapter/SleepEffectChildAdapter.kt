/*
 * Binds a list of sound-effect options into rows, keeps one selected index, and reports an
 * exposure event each time a row is bound. A row tap passes a per-view 500 ms debounce and reaches
 * the selection listener only when the tapped position differs from selectedPosition. The tap
 * itself changes no selection state. Selection moves only through selectByType, clearSelection and
 * selectItem, which set isSelected on the data items and redraw the affected rows.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.listen.mediaplayer.ui.viewholder.SleepEffectChildViewHolder
import dalsanex.ixrovik.pro.R

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import exposure.ExposureReporter

// 音效选项列表适配器
class SleepEffectChildAdapter : BaseSimpleRecyclerAdapter<QualityEffectItem>(false) {

    // 当前选中位置
    private var selectedPosition: Int = 0

    // 选中回调
    private var selectListener: ((QualityEffectItem) -> Unit)? = null

    //last click time
    private val lastClickTimes = mutableMapOf<Int, Long>() // view hashCode -> timestamp

    // 防抖间隔（毫秒）
    private val debounceInterval = 500L

    companion object {
        private fun handleItemClick(
            adapter: SleepEffectChildAdapter,
            sleepEffectChildViewHolder: SleepEffectChildViewHolder,
            position: Int,
            qualityEffectItem: QualityEffectItem,
            it: View
        ) {
            // The click-tracking hooks wrap the whole handler, so both run even for debounced taps
            // or taps on the selected row.
            EventCollector.getInstance().onViewClickedBefore(it)
            if (adapter.checkClickValid(sleepEffectChildViewHolder.itemView)) {
                // A tap on the row already selected is ignored, and the listener receives the item
                // rather than its position.
                if (adapter.selectedPosition != position) {
                    adapter.selectListener?.invoke(qualityEffectItem)
                }
            }
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    // 防抖：距上次点击超过间隔才算有效点击
    fun checkClickValid(view: View): Boolean {
        val currentTime = System.currentTimeMillis()
        // A view never tapped before defaults to 0, so its first tap always passes. Entries are
        // keyed by the view's hashCode and are never removed. Example: the last accepted tap was
        // at 1000 ms; a tap at 1400 fails because 1500 > 1400, while a tap at 1500 passes and
        // becomes the new reference.
        val lastTime = lastClickTimes[view.hashCode()] ?: 0L
        if (lastTime + debounceInterval <= currentTime) {
            lastClickTimes[view.hashCode()] = currentTime
            return true
        }
        return false
    }

    // 上报音效曝光
    fun reportEffectExposure(
        holder: SleepEffectChildViewHolder,
        qualityEffectItem: QualityEffectItem
    ) {
        // No exposure is reported when no chapter is playing. The media type is 1 for parentType 2
        // and 0 otherwise, and the map's hashCode serves as the element id, so rows with equal
        // params share an id.
        val chapter = PlayingChapterHolder.getPlayingChapter() ?: return
        val params = HashMap<String, Any>().apply {
            put("lr_media_type", if (chapter.parentType == 2) 1 else 0)
            put("lr_media_id", chapter.parentId)
            put("lr_element_val", qualityEffectItem.type)
        }
        ExposureReporter.getReporter().reportElement(
            holder.itemView,
            "sound_effect_btn",
            params.hashCode(),
            params
        )
    }

    // 获取当前选中的音效项
    fun getSelectedItem(): QualityEffectItem? {
        // Returns null when the list is empty or the stored index is out of range after a data
        // change.
        return if (selectedPosition in 0..<mDataList.size) mDataList[selectedPosition] else null
    }

    // 选中指定位置的音效
    fun selectItem(position: Int) {
        // There is no bounds check, so position must be a valid index. The previous item is not
        // unmarked here, so callers clear it first, as selectByType does.
        selectedPosition = position
        mDataList[position].isSelected = true
        notifyItemChanged(position)
    }

    //清除选中状态
    fun clearSelection() {
        // selectedPosition keeps its value; only the item flag and its row are updated.
        if (selectedPosition in 0..<mDataList.size) {
            mDataList[selectedPosition].isSelected = false
            notifyItemChanged(selectedPosition)
        }
    }

    //按照音效类型选择对应的音效选项
    fun selectByType(item: QualityEffectItem) {
        val targetItem = mDataList.find { it.type == item.type }
        // indexOf gives -1 when no item matches the type, and the guard below rejects that; a
        // match at the current selection is also a no-op.
        val targetPosition = mDataList.indexOf(targetItem)
        if (targetPosition != selectedPosition && targetPosition >= 0) {
            clearSelection()
            selectItem(targetPosition)
        }
    }

    override fun onCreateContentViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return SleepEffectChildViewHolder.create(viewGroup)
    }

    override fun onBindContentViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val sleepEffectChildViewHolder = holder as SleepEffectChildViewHolder
        val item = mDataList[position]

        sleepEffectChildViewHolder.apply {
            // 设置音效名称
            nameView.text = item.name
            // 设置音效图标
            iconView.setImageResource(QualityEffectItem.getSleepEffectImgRes(item.type))
            // 设置选中状态
            if (item.isSelected) {
                // 更新当前选中位置
                selectedPosition = position
                // 显示选中背景
                selectedBgView.visibility = View.VISIBLE
                // 设置选中图标
                selectIconView.setImageResource(R.drawable.icon_effect_catalogue_selected)
            } else {
                // 隐藏选中背景
                selectedBgView.visibility = View.GONE
                // 设置未选中图标
                selectIconView.setImageResource(R.drawable.icon_effect_catalogue_unselected)
            }

            // 设置点击事件监听
            itemView.setOnClickListener {
                // position and item are captured when the row is bound, so a tap uses the values
                // from that row's latest bind.
                handleItemClick(
                    this@SleepEffectChildAdapter,
                    sleepEffectChildViewHolder,
                    position,
                    item,
                    it
                )
            }
            // The reporter is called on every bind, including when a row is rebound after
            // scrolling or notifyItemChanged.
            reportEffectExposure(sleepEffectChildViewHolder, item)
        }
    }

    // 设置选中监听器
    fun setSelectListener(listener: (QualityEffectItem) -> Unit) {
        selectListener = listener
    }
}
