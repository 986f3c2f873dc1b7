/*
 * Shows interest labels and lets the user follow or unfollow each with a tap. A click flips the
 * label's follow flag between 1 and 0 in place, moves the running follow count by one and reports
 * the new count to the listener. The follow flags themselves are the selection state, so the
 * selected and unselected getters read them straight from the items.
 */
package dalsanex.ixrovik.listen.guide.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.R
import dalsanex.ixrovik.listen.book.data.LabelItem
import com.tencent.qqlive.module.videoreport.collect.EventCollector

/**
 * 兴趣标签网格：点击标签切换关注（follow 1/0），关注数变化时通知页面
 */
class SelectInterestLabelAdapter(
    private var items: List<LabelItem>,
    private val listener: OnFollowCountListener?
) : RecyclerView.Adapter<SelectInterestLabelAdapter.LabelViewHolder>() {

    interface OnFollowCountListener {
        fun onFollowCountChanged(count: Int)
    }

    /**
     * Starts at 0 and is not derived from the items; the page sets it through setFollowCount, and
     * setItems leaves it unchanged.
     */
    private var followCount = 0

    fun setItems(items: List<LabelItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setFollowCount(followCount: Int) {
        this.followCount = followCount
    }

    /** 已关注的标签，每项带 srcEntityId */
    fun getSelectedItems(): ArrayList<Map<String, Any>> = toParams(items.filter { it.follow == 1 })

    /** 未关注的标签，每项带 srcEntityId */
    fun getUnselectedItems(): ArrayList<Map<String, Any>> = toParams(items.filter { it.follow != 1 })

    /**
     * Each label becomes a one-entry map of srcEntityId, the shape
     * InterestLabelPresenter.saveLabels sends as its follow and unfollow lists.
     */
    private fun toParams(labels: List<LabelItem>): ArrayList<Map<String, Any>> =
        labels.mapTo(ArrayList()) { mapOf<String, Any>("srcEntityId" to it.srcEntityId) }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder =
        LabelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_interest_label, parent, false))

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        holder.itemView.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            // Any value other than 1 counts as unfollowed and becomes 1.
            item.follow = if (item.follow == 1) 0 else 1
            // With a count of 3, unfollowing a label gives 2 and following one gives 4.
            followCount += if (item.follow == 1) 1 else -1
            holder.bind(item)
            // The listener may be null, in which case the count changes without anyone being told.
            listener?.onFollowCountChanged(followCount)
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    class LabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tv_label_name)

        fun bind(item: LabelItem) {
            nameView.text = item.name
            val followed = item.follow == 1
            nameView.isSelected = followed
            nameView.setBackgroundResource(if (followed) R.drawable.bg_tag_selected else R.drawable.bg_tag_normal)
            nameView.setTextColor(ContextCompat.getColor(itemView.context, if (followed) R.color.color_fe6c35 else R.color.color_000000))
        }
    }
}
