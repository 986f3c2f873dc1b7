/*
 * Lists share channels in a RecyclerView. setData swaps the whole list and the set of disabled
 * channel ids, then redraws every cell. Each cell is a plain TextView built in code, with an oval
 * in the channel's colour as its top drawable and the channel's name below it. Taps go to the
 * listener from setOnItemClickListener, which is read at tap time, so it may be set before or
 * after the data.
 */
package dalsanex.ixrovik.social.share.widget

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import panel.SharePanelData

/**
 * The channels of a share panel, one cell each (the channel's colour mark over its name); a tap
 * hands the channel to the listener. Disabled channels are greyed and take no tap.
 */
class SharePanelAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(channelSdk: Int)
    }

    private var items: List<SharePanelData.Item> = emptyList()
    private var disabled: Set<Int> = emptySet()
    private var listener: OnItemClickListener? = null

    fun setData(
        items: List<SharePanelData.Item>, isLightMode: Boolean, curPlayPos: Long, traceId: String?,
        mediaShareSrcId: Int, mediaType: Int, entityId: Long, chapterId: Long, disabled: Set<Int>
    ) {
        this.items = items
        this.disabled = disabled
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cell = TextView(parent.context).apply {
            gravity = Gravity.CENTER
            textSize = 12f
            compoundDrawablePadding = DensityUtils.dp2px(context, 6)
            layoutParams = RecyclerView.LayoutParams(DensityUtils.dp2px(context, 64), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(cell) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val cell = holder.itemView as TextView
        // A new 44dp oval is made on each bind and sized in px for the screen's density.
        val size = DensityUtils.dp2px(cell.context, 44)
        val mark = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(item.color)
            setSize(size, size)
        }
        cell.setCompoundDrawablesWithIntrinsicBounds(null, mark, null, null)
        cell.text = item.name
        val enabled = item.channelSdk !in disabled
        // A disabled channel shows at 30% opacity and its click listener is cleared, so a recycled
        // cell that was once enabled takes no tap.
        cell.alpha = if (enabled) 1f else 0.3f
        cell.setOnClickListener(if (enabled) { _ -> listener?.onItemClick(item.channelSdk) } else null)
    }
}
