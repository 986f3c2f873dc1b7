/*
 * Handles the room management entry by logging and reporting the click under the room management
 * sub-module; the handler itself opens nothing. Its view model comes from
 * ViewModelFactory.lazyViewModel with the fragment that getFragmentOf returns.
 */
package com.lordaren.rif.business.delegate.bottomoperation.handler

import com.lordaren.rif.business.viewmodel.bottomoperation.model.BottomOperationStatistics
import com.lordaren.rif.business.viewmodel.bottomoperation.BottomOperationViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

/**
 * Handles bottom operation 16 (room management).
 */
class Type16OH(fragment: LiveRoomFragment) : OperationHandler(16, fragment) {

    private val bottomOperationViewModel: BottomOperationViewModel
            by ViewModelFactory.lazyViewModel(BottomOperationViewModel::class.java, getFragmentOf(this))

    /** Reports the click on the room management entry; its actions live on the info cards. */
    override fun handleOperation(event: OperationEvent) {
        Logger.info(TAG, "[handleOperation]")
        // The event argument is not read, so every operation 16 event reports the same entry.
        bottomOperationViewModel.reportOnClickEntry(BottomOperationStatistics.SubModule.ENTRY_ROOM_MANAGEMENT)
    }

    private companion object {
        const val TAG = "Type16OH"
    }
}
