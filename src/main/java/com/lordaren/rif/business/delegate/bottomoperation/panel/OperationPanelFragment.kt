/*
 * Shows the bottom operation panel as a card dialog with a horizontal list of OperationModel items
 * from BottomOperationViewModel. On view creation it wires the adapter and click listener,
 * subscribes to the view model's data-set-updated signal, and loads the initial models through
 * setData. Later signals pass only getUpdatedModels results to updateList. A click forwards the
 * model to handleOperation with false. The view model is built against the parent fragment, which
 * must be a LiveRoomFragment.
 */
package com.lordaren.rif.business.delegate.bottomoperation.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.mlive.mui.hostingdialog.annotation.DialogRouter
import com.lordaren.rif.business.R
import com.lordaren.rif.business.viewmodel.bottomoperation.BottomOperationViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.dialog.CardFragment

@DialogRouter(tag = "OperationPanelFragment")
class OperationPanelFragment : CardFragment() {

    /**
     * requireView throws until createCardView's view exists, so this is first read in
     * onViewCreated.
     */
    private val rvList: RecyclerView by lazy {
        requireView().findViewById(R.id.rif_business_bottom_operation_panel_list)
    }

    private val panelAdapter: OperationPanelAdapter by lazy {
        OperationPanelAdapter(requireContext(), rvList)
    }

    private val itemClickListener: OperationPanelAdapter.OnItemClickListener by lazy {
        object : OperationPanelAdapter.OnItemClickListener {
            override fun onItemClick(model: OperationModel) {
                vmBottomOperation.handleOperation(model, false)
            }
        }
    }

    /**
     * The parent LiveRoomFragment is passed as both factory arguments. Any other parent, or none,
     * throws on first access, which happens in onViewCreated.
     */
    private val vmBottomOperation: BottomOperationViewModel by lazy {
        val fragment = parentFragment
        if (fragment != null && fragment is LiveRoomFragment) {
            ViewModelFactory.create(
                BottomOperationViewModel::class.java,
                fragment, fragment
            )
        } else {
            throw IllegalArgumentException("Fragment $fragment is not an instance of LiveRoomFragment")
        }
    }

    private val onDataSetUpdatedObserver by lazy {
        object : Observer<Boolean> {
            /**
             * The Boolean value is ignored, so any emission pulls getUpdatedModels(2) into the
             * adapter.
             */
            override fun onChanged(updated: Boolean) {
                panelAdapter.updateList(
                    vmBottomOperation.getUpdatedModels(2)
                )
            }
        }
    }

    private fun setupRecyclerView() {
        rvList.apply {
            adapter = panelAdapter
            // Horizontal and not reversed, so items run left to right.
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        }
        panelAdapter.setItemClickListener(itemClickListener)
    }

    private fun loadData() {
        // 1. load operation panel items
        val list = vmBottomOperation.getOriginModels(2)
        Logger.info("OperationPanelFragment", "[setData] size:${list.size}")
        panelAdapter.setData(list)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        // setup observers
        vmBottomOperation.getOnDataSetUpdated().observe(
            viewLifecycleOwner, onDataSetUpdatedObserver
        )

        // This runs after the observer is registered. The view lifecycle is not started yet, so
        // any pending update is delivered after this initial setData.
        loadData()
    }

    override fun createCardView(inflater: LayoutInflater, container: ViewGroup): View? {
        // The two-argument inflate attaches the layout to container and returns container itself.
        return inflater.inflate(R.layout.rif_business_bottom_operation_panel_layout, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
