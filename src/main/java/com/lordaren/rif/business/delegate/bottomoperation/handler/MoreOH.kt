/*
 * Handles the "more" entry. A tap opens the panel through updatePanelVisibility(true) and reports
 * the click. The entry's own dot tip shows whether any model from getOriginModels(2) has a dot
 * tip. The dot is recomputed whenever the view model signals that its data set changed or was
 * updated, and both observers ignore their payload.
 */
package com.lordaren.rif.business.delegate.bottomoperation.handler

import androidx.lifecycle.Observer
import com.lordaren.rif.business.viewmodel.bottomoperation.BottomOperationViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory

class MoreOH(
    fragment: LiveRoomFragment
) : OperationHandler(0, fragment) {

    private val bottomOperationViewModel: BottomOperationViewModel by ViewModelFactory.lazyViewModel(
        BottomOperationViewModel::class.java, getFragmentOf(this)
    )

    private val dataSetChangedObserver: Observer<List<OperationModel>> by lazy {
        Observer { updateMoreDotTips() }
    }

    private val dataSetUpdatedObserver: Observer<Boolean> by lazy {
        Observer { updateMoreDotTips() }
    }

    init {
        bottomOperationViewModel.getOnDataSetChanged().observe(
            viewLifecycleOwner, dataSetChangedObserver
        )

        bottomOperationViewModel.getOnDataSetUpdated().observe(
            viewLifecycleOwner, dataSetUpdatedObserver
        )
    }

    override fun handleOperation(event: OperationEvent) {
        bottomOperationViewModel.updatePanelVisibility(true)
        bottomOperationViewModel.reportOnClickEntry("more_actions")
    }

    private fun updateMoreDotTips() {
        val models = bottomOperationViewModel.getOriginModels(2)

        // any is false for an empty list, so an empty result clears the dot.
        val dotTips = models.any { it.dotTips }
        val model = bottomOperationViewModel.findModel(0)
        // The model is written only when the flag differs. For example, with the dot off and one
        // origin model flagged, it becomes true and updateModel runs once. The next recompute with
        // the same data makes no call.
        if (model != null && model.dotTips != dotTips) {
            model.dotTips = dotTips
            bottomOperationViewModel.updateModel(model)
        }
    }
}
