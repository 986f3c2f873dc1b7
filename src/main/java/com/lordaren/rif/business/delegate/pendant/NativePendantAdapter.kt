/*
 * Feeds pendant models to a ViewPager2, creating a picture holder for view type 0 and binding each
 * model along with a click handler and any listener registered for its type. A TabLayoutMediator
 * links the tab layout to the pager. It is attached when this adapter attaches to a RecyclerView
 * and detached on detach, when any holders still found are also unbound. Clicks are mapped back to
 * a model through the pager's inner RecyclerView, and the position is checked against the current
 * list because that list can be swapped at any time. Data is replaced whole with updateData, or
 * one item at a time by id with updateItem.
 */
package com.lordaren.rif.business.delegate.pendant

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.pendant.viewholder.PendantVH
import com.lordaren.rif.business.delegate.pendant.viewholder.PicturePendantVH
import com.lordaren.rif.business.module.pendant.model.NativePendantModel
import com.lordaren.rif.service.log.Logger

class NativePendantAdapter(
    private val context: Context,
    private val tabLayout: TabLayout,
    private val viewPager: ViewPager2,
) : RecyclerView.Adapter<PendantVH>() {

    interface OnItemClickListener {
        fun onItemClick(model: NativePendantModel)
    }

    private val layoutInflater = LayoutInflater.from(context)

    private val nativePendants = mutableListOf<NativePendantModel>()

    /**
     * Holds one listener per model type, so registering a type again replaces its earlier
     * listener.
     */
    private val listenerMap by lazy {
        hashMapOf<Int, PendantVH.Listener>()
    }
    /**
     * Created lazily and then reused, so the same mediator is attached and detached each time the
     * adapter attaches and detaches.
     */
    private val mediator by lazy {
        TabLayoutMediator(tabLayout, viewPager, EmptyTabConfigurationStrategy)
    }

    private var listener: OnItemClickListener? = null

    /**
     * Clicks whose position is NO_POSITION or past the end of the list are logged and dropped. For
     * example, with 3 models an index of 3 is skipped.
     */
    private fun onItemClick(v: View?) {
        if (v != null) {
            // ViewPager2 hosts its pages in a RecyclerView as its first child, so this cast finds
            // the list that owns the clicked view.
            val recyclerView = viewPager[0] as? RecyclerView
            if (recyclerView != null) {
                val index = recyclerView.getChildAdapterPosition(v)
                if (index != RecyclerView.NO_POSITION && index <= nativePendants.size - 1) {
                    val model = nativePendants[index]
                    Logger.i(
                        "NativePendantAdapter",
                        "[onItemClick] index:$index, model:$model"
                    )
                    listener?.onItemClick(model)
                } else {
                    Logger.d(
                        "NativePendantAdapter",
                        "[onItemClick] index:$index, adapter is refreshing, skip the operation."
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return nativePendants.size
    }

    /**
     * The model's type is also the view type, so it must be a value that onCreateViewHolder
     * accepts.
     */
    override fun getItemViewType(position: Int): Int {
        val model = nativePendants[position]
        return model.type
    }

    /**
     * Returns null for positions past the end, such as position 2 with 2 items. Negative positions
     * are not guarded and would throw.
     */
    fun getItem(position: Int): NativePendantModel? {
        return if (position > nativePendants.size - 1) {
            null
        } else {
            nativePendants[position]
        }
    }

    override fun onBindViewHolder(holder: PendantVH, position: Int) {
        val model = nativePendants[position]
        holder.bind(model)
        // set click listener
        holder.itemView.setOnClickListener(this::onItemClick)
        // set listener
        listenerMap[model.type]?.let {
            holder.setListener(it)
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PendantVH {
        return when (viewType) {
            // Type 0 is the only supported type, and any other type throws.
            0 -> {
                val itemView =
                    layoutInflater.inflate(R.layout.rif_business_pendant_native_item_picture, parent, false)
                PicturePendantVH(itemView)
            }
            else -> throw UnsupportedOperationException("Unknown type: $viewType")
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setTypeListener(type: Int, listener: PendantVH.Listener) {
        listenerMap[type] = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // only bind to tabLayout
        mediator.attach()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        mediator.detach()
        // clear listener
        val child = viewPager[0]
        if (child is RecyclerView) {
            // Walks every data index, and positions without a live holder give null and are
            // skipped.
            nativePendants.indices.forEach { index ->
                val vh = child.findViewHolderForAdapterPosition(index) as? PendantVH
                vh?.unbind()
            }
        }
    }

    /**
     * Replaces the first item with a matching id and refreshes only that position. Unknown ids are
     * ignored.
     */
    fun updateItem(item: NativePendantModel) {
        val position = nativePendants.indexOfFirst { it.id == item.id }
        if (position < 0) {
            return
        }
        nativePendants[position] = item
        notifyItemChanged(position)
    }

    fun updateData(list: List<NativePendantModel>) {
        Logger.i("NativePendantAdapter", "[updateData] size:${list.size}")
        nativePendants.clear()
        nativePendants.addAll(list)
        // Rebinds every page, and the mediator rebuilds its tabs from the new count.
        notifyDataSetChanged()
    }
}
