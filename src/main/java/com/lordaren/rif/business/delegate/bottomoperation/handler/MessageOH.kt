/*
 * Drives the message entry. A tap opens the message center and reports the click. An observer
 * registered in init keeps the entry's dot tip in step with the notice count from
 * MessageViewModel. Because registration happens at construction, both view models are resolved
 * when the handler is built.
 */
package com.lordaren.rif.business.delegate.bottomoperation.handler

import androidx.lifecycle.Observer
import com.lordaren.rif.business.viewmodel.bottomoperation.BottomOperationViewModel
import com.lordaren.rif.business.viewmodel.bottomoperation.model.OperationEvent
import com.lordaren.rif.business.viewmodel.message.MessageViewModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.framework.viewmodel.ViewModelFactory
import com.lordaren.rif.service.log.Logger

class MessageOH(
    fragment: LiveRoomFragment
) : OperationHandler(15, fragment) {

    private val messageViewModel: MessageViewModel
            by ViewModelFactory.lazyViewModel(MessageViewModel::class.java, getFragmentOf(this))

    private val bottomOperationViewModel: BottomOperationViewModel
            by ViewModelFactory.lazyViewModel(BottomOperationViewModel::class.java, getFragmentOf(this))

    private val noticeObserver: Observer<Int> by lazy {
        Observer {
            onNoticeCountChanged(it)
        }
    }

    init {
        // getOnNoticeReceived may return null; then nothing is observed and the dot tip is never
        // changed by this handler.
        messageViewModel.getOnNoticeReceived()?.observe(viewLifecycleOwner, noticeObserver)
    }

    private fun onNoticeCountChanged(count: Int) {
        // 15 is the same id passed to the base class.
        val model = bottomOperationViewModel.findModel(15)
        if (model != null) {
            Logger.d(TAG, "[onNoticeReceived] count:$count, model:$model")
            // updateModel is called only on a change of state. For example, count 3 with the dot
            // already shown does nothing, while count 0 with the dot shown clears it. A negative
            // count matches neither branch.
            if (!model.dotTips && count > 0) {
                model.dotTips = true
                bottomOperationViewModel.updateModel(model)
            } else if (model.dotTips && count == 0) {
                model.dotTips = false
                bottomOperationViewModel.updateModel(model)
            }
        } else {
            Logger.d(TAG, "[onNoticeReceived] no model found")
        }
    }

    override fun handleOperation(event: OperationEvent) {
        messageViewModel.startMessageCenter(activity)
        bottomOperationViewModel.reportOnClickEntry("direct_message")
    }

    private companion object {
        const val TAG = "MessageOH"
    }
}
