/*
 * Business contract for opening the message center or a private chat, plus an observable Int
 * notice value exposed as LiveData.
 */
package com.lordaren.rif.business.init.business.message

import android.content.Context
import androidx.lifecycle.LiveData
import com.lordaren.rif.framework.core.business.Business

interface MessageBusiness : Business {

    fun startMessageCenter(context: Context)

    fun startPrivateChat(context: Context, data: PrivateChatData)

    val noticeLiveData: LiveData<Int>
}
