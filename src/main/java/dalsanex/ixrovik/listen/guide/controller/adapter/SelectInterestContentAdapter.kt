/*
 * Shows interest content grouped by module in one RecyclerView and tracks which items the user
 * picked. The modules are flattened into rows, with a title row for each module followed by its
 * items. The row's type decides the holder: a title holder, or the label holder borrowed from
 * SelectInterestLabelAdapter. Clicking an item toggles it in the selected set, redraws that row
 * and recomputes the shared defaultItem.
 */
package dalsanex.ixrovik.listen.guide.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.R
import dalsanex.ixrovik.listen.usercenter.data.InterestModule
import com.tencent.qqlive.module.videoreport.collect.EventCollector

/**
 * 兴趣内容列表：每组先显示标题，再列出组内内容；点击内容切换选中。
 * 第一个被选中的内容作为播放器的默认内容（defaultItem）。
 */
class SelectInterestContentAdapter(
    private val modules: List<InterestModule>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Static state: defaultItem is shared by every instance of this adapter, so whichever adapter
     * was clicked last sets it.
     */
    companion object {
        private const val TYPE_TITLE = 0
        private const val TYPE_ITEM = 1

        /** 播放器的默认内容：当前第一个选中的内容，没有选中时为 null */
        @JvmField
        var defaultItem: InterestModule.InterestItem? = null
    }

    /**
     * Selection goes by the items' equals and hashCode; the set's insertion order is not used,
     * since readers walk the modules instead.
     */
    private val selected = LinkedHashSet<InterestModule.InterestItem>()

    /** 展开成行：组标题，随后是组内各内容 */
    private val rows: List<Any>
        get() = modules.flatMap { module -> listOf<Any>(module) + (module.list ?: emptyList()) }

    /**
     * Order follows the modules and their lists, not the order of clicks.
     */
    fun getSelectedItems(): List<InterestModule.InterestItem> = allItems().filter { it in selected }

    fun getUnselectedItems(): List<InterestModule.InterestItem> = allItems().filter { it !in selected }

    /**
     * A module with a null list contributes no items here and no rows below its title.
     */
    private fun allItems(): List<InterestModule.InterestItem> = modules.flatMap { it.list ?: emptyList() }

    /**
     * rows is built afresh on each read, so counts and positions follow the modules list as it is
     * now.
     */
    override fun getItemCount(): Int = rows.size

    /**
     * Must agree with onBindViewHolder, which casts the holder using the same test.
     */
    override fun getItemViewType(position: Int): Int =
        if (rows[position] is InterestModule) TYPE_TITLE else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_TITLE) {
            TitleViewHolder(inflater.inflate(R.layout.item_select_interest_content_title, parent, false))
        } else {
            // Items reuse the label layout, so bindItem finds the same tv_label_name view.
            SelectInterestLabelAdapter.LabelViewHolder(inflater.inflate(R.layout.item_select_interest_label, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (row is InterestModule) {
            (holder as TitleViewHolder).titleView.text = row.title
            return
        }
        val item = row as InterestModule.InterestItem
        bindItem(holder, item)
        holder.itemView.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            // remove returns false when the item was not selected, and only then is it added,
            // which toggles it.
            if (!selected.remove(item)) {
                selected.add(item)
            }
            // The first selected item in list order, not the last clicked: selecting an item of
            // the second module and then one of the first makes the latter the default; with none
            // selected it is null.
            defaultItem = getSelectedItems().firstOrNull()
            // Only the clicked row is redrawn.
            bindItem(holder, item)
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    private fun bindItem(holder: RecyclerView.ViewHolder, item: InterestModule.InterestItem) {
        val nameView = holder.itemView.findViewById<TextView>(R.id.tv_label_name)
        val isSelected = item in selected
        nameView.text = item.name
        nameView.isSelected = isSelected
        nameView.setBackgroundResource(if (isSelected) R.drawable.bg_tag_selected else R.drawable.bg_tag_normal)
        nameView.setTextColor(ContextCompat.getColor(holder.itemView.context, if (isSelected) R.color.color_fe6c35 else R.color.color_000000))
    }

    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_module_title)
    }
}
