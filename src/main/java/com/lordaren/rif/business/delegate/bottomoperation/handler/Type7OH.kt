/*
 * Operation 7 taps only make the gift panel visible; unlike the song, PK and link handlers, no
 * click report is sent.
 */
package com.lordaren.rif.business.delegate.bottomoperation.handler

import com.lordaren.rif.business.viewmodel.gift.GiftViewModel
import com.lordaren.rif.business.viewmodel.gift.model.GiftPanelVisibility
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

/**
 * Handles bottom operation 7 (gift).
 */
class Type7OH(fragment: LiveRoomFragment) : OperationHandler(7, fragment) {

    private val giftViewModel: GiftViewModel
            by ViewModelFactory.lazyViewModel(GiftViewModel::class.java, getFragmentOf(this))

    /** Opens the gift panel on its default tab. */
    override fun handleOperation(event: OperationEvent) {
        Logger.info(TAG, "[handleOperation]")
        // Only the visibility flag is passed, so any other GiftPanelVisibility constructor fields
        // keep their defaults.
        giftViewModel.updatePanelVisibility(GiftPanelVisibility(true))
    }

    private companion object {
        const val TAG = "Type7OH"
    }
}
