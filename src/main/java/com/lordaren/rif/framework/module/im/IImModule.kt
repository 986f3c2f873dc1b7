/*
 * Declares the chat contract of a room module: sending chat text that resolves to the server
 * response, attaching or detaching IM handlers, and registering ImListener observers.
 */
package com.lordaren.rif.framework.module.im

import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener
import com.lordaren.rif.provider.im.IMHandler

import io.reactivex.Single

import proto_im_webapp.SendChatMsgRsp

interface IImModule: ListenableModule<ImListener> {

    fun sendMessage(content: String): Single<SendChatMsgRsp>

    fun subscribeIM(handler: IMHandler)

    fun unsubscribeIM(handler: IMHandler)

    override fun addListener(listener: ImListener)

    override fun removeListener(listener: ImListener)
}
