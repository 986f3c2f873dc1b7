/*
 * Handles the convenient gift entry. Each tap is reported, and when the event's model is a
 * ConvenientGiftOM carrying cGInfo, GiftViewModel is asked to prepare sending it with 1 as the
 * second argument. Next, the entry's stored model is looked up under the same id 17 that is passed
 * to the base class. Its state is set to 2 and the model is pushed back through updateModel.
 * getListener supplies a listener object with no members of its own.
 */
package com.lordaren.rif.business.delegate.bottomoperation.handler

import com.lordaren.rif.business.delegate.bottomoperation.holder.ConvenientGiftOperationVH
import com.lordaren.rif.business.delegate.bottomoperation.holder.OperationViewHolder
import com.lordaren.rif.business.viewmodel.bottomoperation.BottomOperationViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.custom.ConvenientGiftOM
import com.lordaren.rif.business.viewmodel.gift.GiftViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

class ConvenientGiftOH(
    fragment: LiveRoomFragment
) : OperationHandler(17, fragment) {

    private val bottomOperationViewModel: BottomOperationViewModel
            by ViewModelFactory.lazyViewModel(BottomOperationViewModel::class.java, getFragmentOf(this))

    private val giftViewModel: GiftViewModel
            by ViewModelFactory.lazyViewModel(GiftViewModel::class.java, getFragmentOf(this))

    override fun handleOperation(event: OperationEvent) {
        Logger.info(TAG, "[handleOperation]")
        val model = event.model
        sendConvenientGift(model)
    }

    private fun sendConvenientGift(model: OperationModel) {
        // The click is reported before the type check, so it is counted even when the model is not
        // a ConvenientGiftOM.
        bottomOperationViewModel.reportOnClickBOConvenientGift()
        if (model is ConvenientGiftOM) {
            val cgInfo = model.cGInfo
            // When cgInfo is null nothing is sent, but the state update below still runs.
            if (cgInfo != null) {
                giftViewModel.prepareSendConvenientGift(cgInfo, 1)
            } else {
                Logger.d(TAG, "[updateBottomState] SendConvenientGiftInfo is null")
            }
            // This shadows the event's model: the current copy is read from the view model. If
            // none is found or it has another type, the method returns without updating.
            val model = bottomOperationViewModel.findModel(17) as? ConvenientGiftOM ?: return
            model.state = 2
            bottomOperationViewModel.updateModel(model)
        }
    }


    companion object {
        private const val TAG = "ConvenientGiftOH"
    }

    override fun getListener(): OperationViewHolder.OperationListener? {
        return convenientGiftOperationListener
    }

    /**
     * Being lazy, this is one instance reused by every getListener call. It overrides nothing, so
     * only the interface's default behaviour applies.
     */
    private val convenientGiftOperationListener by lazy {
        object : ConvenientGiftOperationVH.ConvenientGiftListener {

        }
    }
}
