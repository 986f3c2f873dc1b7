/*
 * Operation 4 taps show the song view model's panel and then report the click to it; the event
 * passed in is not read.
 */
package com.lordaren.rif.business.delegate.bottomoperation.handler

import com.lordaren.rif.business.viewmodel.song.SongViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

/**
 * Handles bottom operation 4 (song request).
 */
class Type4OH(fragment: LiveRoomFragment) : OperationHandler(4, fragment) {

    /**
     * getFragmentOf(this) is evaluated when the handler is constructed, as the argument to the
     * delegate.
     */
    private val songViewModel: SongViewModel
            by ViewModelFactory.lazyViewModel(SongViewModel::class.java, getFragmentOf(this))

    /** Opens the song panel. */
    override fun handleOperation(event: OperationEvent) {
        Logger.info(TAG, "[handleOperation]")
        songViewModel.updatePanelVisibility(true)
        songViewModel.reportOnClickBottomOperation()
    }

    private companion object {
        const val TAG = "Type4OH"
    }
}
