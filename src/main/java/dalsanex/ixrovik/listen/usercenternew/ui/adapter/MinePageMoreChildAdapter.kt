/*
 * Binds one menu column per row, with its icon, its title, exposure params keyed on its id and
 * title, and a click that ColumnJumpUtils turns into navigation. setDataList replaces the whole
 * list and refreshes every row.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.GlideLoader
import dalsanex.ixrovik.listen.usercenternew.data.MenuBarGroup
import dalsanex.ixrovik.listen.usercenternew.ui.viewholder.MinePageMoreChildViewHolder
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import exposure.ExposureReporter
import column.ColumnJumpUtils

class MinePageMoreChildAdapter : RecyclerView.Adapter<MinePageMoreChildViewHolder>() {
    private val items = mutableListOf<MenuBarGroup.ColumnInfo>()

    companion object {
        // Clicks are bracketed by EventCollector before/after calls, and the jump uses the item
        // view's context.
        private fun onItemClick(viewHolder: MinePageMoreChildViewHolder, columnInfo: MenuBarGroup.ColumnInfo, view: View) {
            EventCollector.getInstance().onViewClickedBefore(view)
            ColumnJumpUtils.jump(viewHolder.itemViews.context, columnInfo)
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    private fun reportItemExposure(data: MenuBarGroup.ColumnInfo, viewHolder: MinePageMoreChildViewHolder) {
        val impParams = mutableMapOf<String, Any>()
        impParams["lr_element_val"] = data.id
        impParams["lr_sub_element_val"] = data.title
        ExposureReporter.getElementReporter().bindElementParams(
            viewHolder.itemView,
            "account_service_entrance",
            impParams.hashCode(),
            impParams
        )
    }

    override fun onBindViewHolder(viewHolder: MinePageMoreChildViewHolder, position: Int) {
        val item = this.items[position]
        GlideLoader.load(
            viewHolder.itemView.context,
            item.icon
        ).into(viewHolder.iconView)

        // 设置标准文本（所有 item 都有）
        viewHolder.nameView.text = item.title

        // 上报 item 曝光
        reportItemExposure(item, viewHolder)

        // item 点击
        viewHolder.itemViews.setOnClickListener { onItemClick(viewHolder, item, it) }

        // getItemId is not overridden here, so RecyclerView's default NO_ID is what gets passed to
        // the collector.
        EventCollector.getInstance().onRecyclerBindViewHolder(
            viewHolder,
            position,
            getItemId(position)
        )
    }

    fun setDataList(list: List<MenuBarGroup.ColumnInfo>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MinePageMoreChildViewHolder {
        return MinePageMoreChildViewHolder.createViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }
}
