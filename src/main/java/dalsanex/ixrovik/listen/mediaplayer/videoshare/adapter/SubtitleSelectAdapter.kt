/*
 * Lists subtitle lines and keeps a selection of indices that stays one contiguous run of at most
 * 10 rows. selectByTime resets the selection to the line playing at a given time. toggleSelection
 * grows or shrinks the run when a row is tapped. Both methods pass a copy of the set to
 * onSelectionChanged and redraw every row. onBindViewHolder reads selectedSet to highlight rows,
 * so that set is the state shared by binding and selection.
 */
package dalsanex.ixrovik.listen.mediaplayer.videoshare.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo
import dalsanex.ixrovik.pro.R

import com.tencent.qqlive.module.videoreport.collect.EventCollector

/**
 * 字幕选择适配器
 * 支持多选，最多选中10条连续字幕
 */
class SubtitleSelectAdapter(
    private val subtitles: List<LrcInfo>,
    private val onSelectionChanged: (Set<Int>) -> Unit
) : RecyclerView.Adapter<SubtitleSelectAdapter.SubtitleViewHolder>() {

    // 当前选中的索引集合
    private val selectedSet = mutableSetOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubtitleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_subtitle_select, parent, false)
        return SubtitleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubtitleViewHolder, position: Int) {
        val item = subtitles.getOrNull(position)
        if (item != null) {
            // A null lrcStr shows as empty text. An out-of-range position leaves the holder
            // unbound, but the bind is still reported to EventCollector.
            holder.bind(item.lrcStr ?: "", selectedSet.contains(position))
            holder.itemView.setOnClickListener {
                EventCollector.getInstance().onViewClickedBefore(it)
                // The position is read when the click happens rather than captured at bind, so a
                // tap acts on the row's current index. NO_POSITION (-1) is rejected by the range
                // check in toggleSelection.
                toggleSelection(holder.bindingAdapterPosition)
                EventCollector.getInstance().onViewClicked(it)
            }
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun getItemCount(): Int = subtitles.size

    /**
     * 根据当前播放时间选中对应的字幕
     * @param positionMs 当前播放时间
     * @return 选中的索引，没有字幕时返回 -1
     */
    fun selectByTime(positionMs: Long): Int {
        selectedSet.clear()
        val index = if (positionMs <= 0) 0 else {
            subtitles.indexOfFirst { subtitle ->
                positionMs >= subtitle.startTime && positionMs < subtitle.startTime + subtitle.sustainTime
            }.let { if (it < 0) 0 else it }
        }
        // The set is already cleared, so with no subtitles the selection stays empty and no
        // callback fires.
        if (subtitles.isEmpty()) return -1
        selectedSet.add(index)
        onSelectionChanged(selectedSet.toSet())
        notifyDataSetChanged()
        return index
    }

    /**
     * 切换选中状态
     * 最多连续选中10条字幕
     */
    fun toggleSelection(position: Int): Boolean {
        if (position < 0 || position >= subtitles.size) return false

        if (selectedSet.contains(position)) {
            // 取消选中：从当前位置到末尾全部取消，保证连续性
            selectedSet.minOrNull() ?: return false
            val max = selectedSet.maxOrNull() ?: return false

            // Removes the tapped row and every row after it up to max, so the remaining rows stay
            // contiguous: with {3..7} selected, tapping 5 leaves {3, 4}.
            for (i in position..max) {
                selectedSet.remove(i)
            }
        } else {
            // 新增选中：必须保证连续且不超过10条
            if (selectedSet.isEmpty()) {
                selectedSet.add(position)
            } else {
                val min = selectedSet.minOrNull()!!
                val max = selectedSet.maxOrNull()!!

                // With {4, 5, 6} selected, tapping 9 gives the range 4..9 (6 rows) and fills in 7
                // and 8. Tapping 14 would give 4..14 (11 rows), which is rejected.
                val start = minOf(min, position)
                val end = maxOf(max, position)

                // 新的范围超过10条时不允许选中
                if (end - start + 1 > 10) {
                    ToastUtil.showToast("最多选择10行字幕")
                    return false
                }

                // 填充区间，保证连续
                for (i in start..end) {
                    selectedSet.add(i)
                }
            }
        }

        // The callback receives a copy of the set. Every row is rebound because filling or
        // trimming the range can change many rows at once.
        onSelectionChanged(selectedSet.toSet())
        notifyDataSetChanged()
        return true
    }

    /**
     * 获取选中的索引集合
     */
    fun getSelectedPositions(): Set<Int> = selectedSet

    inner class SubtitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.tv_subtitle_content)
        val check: ImageView = itemView.findViewById(R.id.iv_check)

        fun bind(text: String, isSelected: Boolean) {
            this.text.text = text
            // Both branches set the background and the check, because a recycled holder may still
            // show an earlier selected state. INVISIBLE keeps the check's space so the text does
            // not shift.
            if (isSelected) {
                itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.color_20ffffff))
                check.visibility = View.VISIBLE
            } else {
                itemView.setBackgroundColor(0)
                check.visibility = View.INVISIBLE
            }
        }
    }
}
