/*
 * Handles a tap on the bottom-bar share entry, which is operation type 3. It asks the share view
 * model to share from the host activity and logs whatever the share callback reports. It then
 * sends the click report.
 */
package com.lordaren.rif.business.delegate.bottomoperation.handler

import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.business.viewmodel.share.ShareViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

/**
 * 功能简介：直播间分享能力<br/>
 */
class ShareOH(fragment: LiveRoomFragment) : OperationHandler(3, fragment) {

    private val shareViewModel by ViewModelFactory.viewModel(ShareViewModel::class.java, fragment)

    override fun handleOperation(event: OperationEvent) {
        // The share result is only logged here. The click report below is sent once share()
        // returns, whether or not this callback has run yet.
        shareViewModel.share(activity) {
            Logger.i(TAG, "[handleOperation] $it")
        }

        // 功能打点上报
        shareViewModel.reportOnClickBottomOperationEntry()
    }

    private companion object {
        private const val TAG = "ShareOH"
    }
}
