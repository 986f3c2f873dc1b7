/*
 * Operation 5 taps open the PK dialog through the PK view model and then report the click; nothing
 * in the event is used.
 */
package com.lordaren.rif.business.delegate.bottomoperation.handler

import com.lordaren.rif.business.viewmodel.pk.PKViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

/**
 * Handles bottom operation 5 (PK).
 */
class Type5OH(fragment: LiveRoomFragment) : OperationHandler(5, fragment) {

    /**
     * The fragment argument, getFragmentOf(this), is computed once at construction; the view model
     * is then read through this delegate.
     */
    private val pkViewModel: PKViewModel
            by ViewModelFactory.lazyViewModel(PKViewModel::class.java, getFragmentOf(this))

    /** Opens the PK panel. */
    override fun handleOperation(event: OperationEvent) {
        Logger.info(TAG, "[handleOperation]")
        pkViewModel.showPKDialog(true)
        pkViewModel.reportOnClickBottomOperation()
    }

    private companion object {
        const val TAG = "Type5OH"
    }
}
