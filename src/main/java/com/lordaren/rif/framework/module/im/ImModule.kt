/*
 * Ties a room's IM group to the room lifecycle and sends chat messages. The module registers as a
 * room-process callback on create. It joins the group and starts receiving unhandled messages once
 * show info arrives, then quits and unregisters when room exit starts. Unhandled messages are
 * forwarded to listeners, and subscribeIM hands handlers straight to the IM provider.
 */
package com.lordaren.rif.framework.module.im

import com.lordaren.rif.framework.core.data.RoomInfo
import com.lordaren.rif.framework.core.data.RoomProcessCallback
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.provider.ProviderManager
import com.lordaren.rif.provider.im.IMHandler
import com.lordaren.rif.provider.im.IMProvider
import com.lordaren.rif.provider.im.UnhandledMsgCallback
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.log.Logger

import io.reactivex.Single

import proto_im_webapp.RoomMsg
import proto_im_webapp.SendChatMsgReq
import proto_im_webapp.SendChatMsgRsp

class ImModule : BaseModule<ImListener, IImModule>(), IImModule, RoomProcessCallback,
    UnhandledMsgCallback {
    /**
     * Looked up once on first use; when no provider is registered, every call made through it is
     * skipped.
     */
    private val imProvider: IMProvider? by lazy {
        ProviderManager.getProvider(IMProvider::class.java)
    }

    companion object {
        private const val TAG = "ImModule"
    }

    /**
     * Undoes onShowInfoReceived: leaves the group and stops unhandled-message callbacks.
     */
    private fun releaseImProvider() {
        imProvider?.quitGroup()
        imProvider?.unregisterUnhandledMsgCallback(this)
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "[onCreate]")
        addProcessCallback(this, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "[onDestroy]")
        removeProcessCallback(this)
    }

    override fun onExitRoomStart(info: RoomInfo?) {
        Logger.info(TAG, "[onExitRoomStart] ")
        releaseImProvider()
    }

    override fun onShowInfoReceived() {
        super.onShowInfoReceived()
        val uid = context.uid()
        val im = context.imInfo()
        val imCmd = im?.strKgImCmd
        val groupId = context.groupId()
        // Also logs when no IM provider is available to join the group
        groupId?.let {
            imProvider?.registerUnhandledMsgCallback(this)
            imProvider?.joinGroup(
                uid,
                imCmd,
                it
            )
        } ?: Logger.debug(TAG, "[onShowInfoReceived] groupId is null!")
    }

    /**
     * The message itself is dropped; each listener only learns that one arrived.
     */
    override fun onUnhandled(msg: RoomMsg) {
        listeners.forEach {
            it.onUnhandledMsgReceived()
        }
    }

    override fun sendMessage(content: String): Single<SendChatMsgRsp> {
        Logger.verbose(TAG, "[sendMessage] $content")
        val account = LiveAccount.getAccountInfo()
        // Nick and avatar stay null when no account info is available.
        val request = SendChatMsgReq().apply {
            emPlatformId = context.platformId()
            strRoomId = context.roomId()
            strShowId = context.showId()
            strContent = content
            strNick = account?.userName
            strAvator = account?.avatarUrl
        }
        return ImMessageSender().create(request)
    }

    override fun subscribeIM(handler: IMHandler) {
        imProvider?.addHandler(handler)
    }

    override fun unsubscribeIM(handler: IMHandler) {
        imProvider?.removeHandler(handler)
    }
}
