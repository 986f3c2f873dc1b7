/*
 * Operation 6 taps show the link dialog through the link view model and then report the click; the
 * event's contents are ignored.
 */
package com.lordaren.rif.business.delegate.bottomoperation.handler

import com.lordaren.rif.business.viewmodel.link.LinkViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

/**
 * Handles bottom operation 6 (link).
 */
class Type6OH(fragment: LiveRoomFragment) : OperationHandler(6, fragment) {

    /**
     * getFragmentOf(this) runs at construction time as the delegate's argument, not on each tap.
     */
    private val linkViewModel: LinkViewModel
            by ViewModelFactory.lazyViewModel(LinkViewModel::class.java, getFragmentOf(this))

    /** Opens the anchor link panel. */
    override fun handleOperation(event: OperationEvent) {
        Logger.info(TAG, "[handleOperation]")
        linkViewModel.showLinkDialog(true)
        linkViewModel.reportOnClickBottomOperation()
    }

    private companion object {
        const val TAG = "Type6OH"
    }
}
