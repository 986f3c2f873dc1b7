/*
 * Handles the media controller entry: it asks SongControllerViewModel to show the song controller,
 * then reports the click under the media controller sub-module. Both view models come from
 * ViewModelFactory.lazyViewModel with the fragment that getFragmentOf returns.
 */
package com.lordaren.rif.business.delegate.bottomoperation.handler

import com.lordaren.rif.business.delegate.song.control.SongControllerViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.BottomOperationStatistics
import com.lordaren.rif.business.viewmodel.bottomoperation.BottomOperationViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

/**
 * Handles bottom operation 14 (media controller).
 */
class Type14OH(fragment: LiveRoomFragment) : OperationHandler(14, fragment) {

    private val controllerViewModel: SongControllerViewModel
            by ViewModelFactory.lazyViewModel(SongControllerViewModel::class.java, getFragmentOf(this))

    /**
     * A second view model from the same fragment, used only for the click report.
     */
    private val bottomOperationViewModel: BottomOperationViewModel
            by ViewModelFactory.lazyViewModel(BottomOperationViewModel::class.java, getFragmentOf(this))

    /** Opens the song controller panel as its own (origin 1: back just closes it). */
    override fun handleOperation(event: OperationEvent) {
        Logger.info(TAG, "[handleOperation]")
        // The panel is shown before the click is reported, and the event argument is not read.
        controllerViewModel.updateControllerVisibility(1)
        bottomOperationViewModel.reportOnClickEntry(BottomOperationStatistics.SubModule.ENTRY_MEDIA_CONTROLLER)
    }

    private companion object {
        const val TAG = "Type14OH"
    }
}
