/*
 * Handles the feedback entry: it opens the feedback flow through FeedbackViewModel with the
 * handler's activity, then reports the click. Both view models come from
 * ViewModelFactory.lazyViewModel with the fragment that getFragmentOf returns for this handler.
 */
package com.lordaren.rif.business.delegate.bottomoperation.handler

import com.lordaren.rif.business.viewmodel.bottomoperation.model.BottomOperationStatistics
import com.lordaren.rif.business.viewmodel.bottomoperation.BottomOperationViewModel
import com.lordaren.rif.business.viewmodel.feedback.FeedbackViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

/**
 * Handles bottom operation 12 (feedback).
 */
class Type12OH(fragment: LiveRoomFragment) : OperationHandler(12, fragment) {

    private val feedbackViewModel: FeedbackViewModel
            by ViewModelFactory.lazyViewModel(FeedbackViewModel::class.java, getFragmentOf(this))

    private val bottomOperationViewModel: BottomOperationViewModel
            by ViewModelFactory.lazyViewModel(BottomOperationViewModel::class.java, getFragmentOf(this))

    /** Opens the host app's feedback screen. */
    override fun handleOperation(event: OperationEvent) {
        Logger.info(TAG, "[handleOperation]")
        // Uses the activity that OperationHandler provides to start the feedback flow.
        feedbackViewModel.start(activity)
        // Reported only after the flow starts, under the feedback sub-module; the event argument
        // is not read.
        bottomOperationViewModel.reportOnClickEntry(BottomOperationStatistics.SubModule.ENTRY_FEEDBACK)
    }

    private companion object {
        const val TAG = "Type12OH"
    }
}
