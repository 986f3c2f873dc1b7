/*
 * Base RecyclerView adapter that keeps its items in its own list. Subclasses supply holder
 * creation and binding, and this class reports each bind to EventCollector after the subclass has
 * filled the holder.
 */
package dalsanex.ixrovik.commonlib.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tencent.qqlive.module.videoreport.collect.EventCollector

abstract class BaseRankAdapter<VH : RecyclerView.ViewHolder, T> : RecyclerView.Adapter<VH>() {
    val dataList: MutableList<T> = arrayListOf()

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return createItemViewHolder(parent, viewType)
    }

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH

    override fun onBindViewHolder(viewHolder: VH, position: Int) {
        bindItem(viewHolder, position)
        // getItemId is not overridden here, so unless a subclass does, the collector receives
        // RecyclerView.NO_ID as the id.
        EventCollector.getInstance().onRecyclerBindViewHolder(viewHolder,
            position,
            getItemId(position))
    }

    /**
     * Copies the given items rather than keeping the caller's list, so later edits to that list do
     * not show; null just empties the adapter. The whole list is then redrawn.
     */
    fun setDataList(list: List<T>?) {
        dataList.clear()
        list?.let {
            dataList.addAll(it)
        }
        notifyDataSetChanged()
    }

    abstract fun bindItem(viewHolder: VH, position: Int)
}
