/*
 * Backs the operation panel list with the adapter's own copy of OperationModel entries and
 * inflates one NormalOperationPanelVH type for every row. setData replaces that copy, and
 * updateList only signals redraws for models already held. A click is resolved to a model by
 * asking the RecyclerView for the clicked child's adapter position, and the model is then passed
 * to the registered listener.
 */
package com.lordaren.rif.business.delegate.bottomoperation.panel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.bottomoperation.panel.holder.NormalOperationPanelVH
import com.lordaren.rif.business.delegate.bottomoperation.panel.holder.OperationPanelVH
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.service.log.Logger

class OperationPanelAdapter(
    private val context: Context,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<OperationPanelVH>() {
    interface OnItemClickListener {
        fun onItemClick(model: OperationModel)
    }

    private var listener: OnItemClickListener? = null

    private val inflater = LayoutInflater.from(context)

    private val operationModels by lazy {
        ArrayList<OperationModel>()
    }

    override fun getItemCount(): Int {
        return operationModels.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OperationPanelVH {
        val view = inflater.inflate(
            R.layout.rif_business_bottom_operation_panel_item_layout,
            parent, false
        )
        return NormalOperationPanelVH(view)
    }

    override fun onBindViewHolder(holder: OperationPanelVH, position: Int) {
        val dataModel = operationModels[position]
        holder.bind(dataModel)

        val view: View = holder.itemView
        // The handler looks up the position at click time instead of capturing position, so it
        // stays correct after items move.
        view.setOnClickListener(::handleItemClick)
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    private fun handleItemClick(view: View?) {
        if (view == null) {
            return
        }
        val index = recyclerView.getChildAdapterPosition(view)
        // NO_POSITION occurs while a layout is pending or the item has been removed. The upper
        // bound guards against a list that has shrunk since layout.
        if (index == RecyclerView.NO_POSITION || index > operationModels.size - 1) {
            Logger.info(
                "OperationPanelAdapter",
                "[onItemClick] index:$index, adapter is refreshing, skip the operation."
            )
            return
        }
        val dataModel = operationModels[index]
        Logger.info("OperationPanelAdapter", "[onItemClick] index:$index, model:$dataModel")

        listener?.onItemClick(dataModel)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * indexOf matches by equals and refreshes only the first match. A model that is not held
     * causes no redraw.
     */
    fun refreshItem(model: OperationModel) {
        val index = operationModels.indexOf(model)
        if (index < 0) {
            // do nothing
            return
        }
        notifyItemChanged(index)
    }

    /**
     * Leaves the held list unchanged. For example, [a] calls notifyItemChanged at a's index, while
     * [a, b] calls notifyDataSetChanged.
     */
    fun updateList(list: List<OperationModel>) {
        if (list.isEmpty()) {
            return
        }
        if (list.size == 1) {
            refreshItem(list.first())
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * The first load into an empty list uses a range insert so that rows are inserted
     * individually. Later loads replace everything and rebind all rows. addAll copies the
     * elements, so later edits to the caller's list are not seen here.
     */
    fun setData(list: List<OperationModel>) {
        Logger.info("OperationPanelAdapter", "[updateData] size:${list.size}")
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
