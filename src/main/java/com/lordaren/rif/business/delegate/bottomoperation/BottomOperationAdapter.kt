/*
 * Shows a list of OperationModel entries in a RecyclerView, choosing a holder and layout from each
 * model's type. setData fills or replaces the list. refreshModels and notifyModelChanged only
 * redraw rows for models already held. A click is traced through the stored RecyclerView back to
 * its model and passed to one OnItemClickListener, and per-type listeners are attached to holders
 * as they are bound.
 */
package com.lordaren.rif.business.delegate.bottomoperation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.bottomoperation.holder.ConvenientGiftOperationVH
import com.lordaren.rif.business.delegate.bottomoperation.holder.GiftOperationVH
import com.lordaren.rif.business.delegate.bottomoperation.holder.LinkOperationVH
import com.lordaren.rif.business.delegate.bottomoperation.holder.NormalOperationVH
import com.lordaren.rif.business.delegate.bottomoperation.holder.OperationViewHolder
import com.lordaren.rif.business.delegate.bottomoperation.holder.PKOperationVH
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.service.log.Logger

class BottomOperationAdapter(
    private val context: Context,
    private val recyclerView: RecyclerView?
) : RecyclerView.Adapter<OperationViewHolder>() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * This is the only backing list, and every adapter position indexes into it, so each change to
     * it must be paired with a matching notify call.
     */
    private val operationModels by lazy {
        arrayListOf<OperationModel>()
    }

    /**
     * 按类型缓存的Listener，绑定时设置给对应的holder
     */
    private val listenerMap by lazy {
        hashMapOf<Int, OperationViewHolder.OperationListener>()
    }

    private var itemClickListener: OnItemClickListener? = null

    /**
     * If the stored recyclerView is null, the click is dropped without any log entry.
     */
    private fun onItemClick(v: View?) {
        if (v == null) {
            return
        }
        recyclerView?.let {
            val index = it.getChildAdapterPosition(v)
            /**
             * adapter刷新期间位置可能无效，此时直接跳过点击
             */
            if (index != RecyclerView.NO_POSITION && index <= itemCount - 1) {
                // This line is reached only for positions 0 to itemCount-1; for example, index 4
                // with 3 models takes the else branch instead.
                val model = operationModels[index]
                Logger.log("BottomOperationAdapter", "[onItemClick] index:$index, model:$model")
                itemClickListener?.onItemClick(model)
            } else {
                Logger.log("BottomOperationAdapter", "[onItemClick] index:$index, " +
                        "adapter is refreshing, skip the operation.")
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(model: OperationModel)
    }

    override fun getItemCount(): Int {
        return operationModels.size
    }

    override fun getItemViewType(position: Int): Int {
        // The model's type also serves as the view type, so onCreateViewHolder receives it to pick
        // a holder.
        return operationModels[position].type
    }

    override fun onBindViewHolder(holder: OperationViewHolder, position: Int) {
        val model = operationModels[position]
        holder.bind(model)

        // The model is looked up again at click time, so a reused view reports the position it
        // currently holds.
        holder.itemView.setOnClickListener(::onItemClick)
        // Only types registered through setTypeListener get a listener here.
        listenerMap[model.type]?.let {
            holder.setListener(it)
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OperationViewHolder {
        // Types 5, 6, 7 and 17 get dedicated holders. Type 7 reuses the normal layout with
        // GiftOperationVH, and any other type falls back to NormalOperationVH.
        return when (viewType) {
            5 -> {
                val itemView = layoutInflater.inflate(R.layout.rif_business_bottom_operation_item_pk_layout, parent, false)
                PKOperationVH(itemView)
            }
            6 -> {
                val itemView = layoutInflater.inflate(R.layout.rif_business_bottom_operation_item_link_layout, parent, false)
                LinkOperationVH(itemView)
            }
            7 -> {
                val itemView = layoutInflater.inflate(R.layout.rif_business_bottom_operation_item_normal_layout, parent, false)
                GiftOperationVH(itemView)
            }
            17 -> {
                val itemView = layoutInflater.inflate(
                    R.layout.rif_business_bottom_operation_item_circle_progressbar_layout,
                    parent,
                    false
                )
                ConvenientGiftOperationVH(itemView)
            }
            else -> {
                val itemView = layoutInflater.inflate(R.layout.rif_business_bottom_operation_item_normal_layout, parent, false)
                NormalOperationVH(itemView)
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * A later call for the same type replaces the earlier listener, which reaches holders only
     * when they are next bound.
     */
    fun setTypeListener(type: Int, listener: OperationViewHolder.OperationListener) {
        listenerMap[type] = listener
    }

    fun notifyModelChanged(model: OperationModel) {
        // indexOf matches by equals, and a model that is not in the list is ignored.
        val index = operationModels.indexOf(model)
        if (index < 0) {
            return
        }
        notifyItemChanged(index)
    }

    /**
     * This leaves the list unchanged and only redraws: one model updates a single row, two or more
     * redraw every row, and an empty list does nothing.
     */
    fun refreshModels(list: List<OperationModel>) {
        if (list.isEmpty()) {
            return
        }
        if (list.size == 1) {
            notifyModelChanged(list.single())
        } else {
            notifyDataSetChanged()
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Positions with no attached holder return null and are skipped. The lookup uses the
        // adapter's own recyclerView field, not the parameter.
        operationModels.forEachIndexed{ index, _ ->
            (this.recyclerView?.findViewHolderForAdapterPosition(index) as? OperationViewHolder)?.clear()
        }
    }

    fun setData(list: List<OperationModel>) {
        Logger.log("BottomOperationAdapter", "[updateData] size:${list.size}")
        // The first fill is animated as an insert; for example, 3 models notify range 0 to 2. Any
        // later call replaces the whole list, even with an empty one.
        if (operationModels.isEmpty()) {
            operationModels.addAll(list)
            notifyItemRangeInserted(0, list.size)
        } else {
            operationModels.clear()
            operationModels.addAll(list)
            notifyDataSetChanged()
        }
    }
}
