/*
 * Forwards UI requests to open the message center or a private chat to a MessageBusiness taken
 * from the view-model context, and exposes that business's notice LiveData. Each call logs first,
 * and when no business is registered the request is dropped with a debug log.
 */
package com.lordaren.rif.business.viewmodel.message

import android.content.Context
import androidx.lifecycle.LiveData
import com.lordaren.rif.business.init.business.message.MessageBusiness
import com.lordaren.rif.business.init.business.message.PrivateChatData
import com.lordaren.rif.framework.core.data.VMContext
import com.lordaren.rif.framework.viewmodel.BaseViewModel
import com.lordaren.rif.service.log.Logger

class MessageViewModel(
    context: VMContext
) : BaseViewModel(context) {
    companion object {
        private const val TAG = "MessageViewModel"
    }

    /**
     * Looked up through the context's businesses delegate and nullable, so every use goes through
     * a safe call.
     */
    private val messageBusiness: MessageBusiness? by this.context.businesses(MessageBusiness::class.java)

    fun startMessageCenter(
        context: Context
    ) {
        Logger.f(TAG, "[startMessageCenter]")
        messageBusiness?.startMessageCenter(context) ?: run {
            Logger.d(TAG, "[startMessageCenter] no business found.")
        }
    }

    fun startPrivateChat(
        context: Context,
        data: PrivateChatData
    ) {
        Logger.f(TAG, "[startPrivateChat] data:$data")
        messageBusiness?.startPrivateChat(context, data) ?: run {
            Logger.d(TAG, "[startPrivateChat] no business found.")
        }
    }

    /**
     * Returns null rather than an empty LiveData when no business exists, so observers must handle
     * null.
     */
    fun getOnNoticeReceived(): LiveData<Int>? = messageBusiness?.noticeLiveData
}
