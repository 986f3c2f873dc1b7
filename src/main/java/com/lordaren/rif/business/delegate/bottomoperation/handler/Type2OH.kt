package com.lordaren.rif.business.delegate.bottomoperation.handler

import com.lordaren.rif.business.viewmodel.bottomoperation.BottomOperationViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.StateOperationModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

/**
 * Handles bottom operation 2 (the anchor's microphone).
 */
class Type2OH(fragment: LiveRoomFragment) : OperationHandler(2, fragment) {

    private val bottomOperationViewModel: BottomOperationViewModel
            by ViewModelFactory.lazyViewModel(BottomOperationViewModel::class.java, getFragmentOf(this))

    /** Turns the anchor's microphone off when it is on, else on; the item shows the new state. */
    override fun handleOperation(event: OperationEvent) {
        val enabled = bottomOperationViewModel.switchMicrophone(event.model as? StateOperationModel)
        Logger.info(TAG, "[handleOperation] microphone enabled:$enabled")
    }

    private companion object {
        const val TAG = "Type2OH"
    }
}
