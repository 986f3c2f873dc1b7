/*
 * Sends room moderation and announcement requests and reacts to pushed room IM messages. Each
 * request method builds a proto request stamped with the current room id and hands it to a
 * use-case object, returning that object's Single. Between onCreate and onDestroy the module is
 * registered as an IM handler. handleIM routes messages by type and sub-type to private handlers.
 * Each handler parses the JSON stored under the "data" key of mapExtByte, may update shared
 * context state (identity, cached show info, or leaving the room), and passes the parsed object to
 * every listener.
 */
package com.lordaren.rif.business.module.roommanagement

import com.lordaren.rif.business.viewmodel.infocard.model.KickOptionalInfo
import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.framework.core.model.FinishArgs
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.provider.im.IMHandler
import com.lordaren.rif.service.log.Logger

import io.reactivex.Single

import proto_across_right_operation.AcrossBanTalkReq
import proto_across_right_operation.AcrossBanTalkRsp
import proto_across_right_operation.AcrossKickUserReq
import proto_across_right_operation.AcrossKickUserRsp
import proto_across_right_operation.AcrossSetAdminReq
import proto_across_right_operation.AcrossSetAdminRsp
import proto_across_right_operation.AdminIM
import proto_across_right_operation.BanTalkIM
import proto_across_right_operation.KickoutIM

import proto_im_webapp.RoomMsg

import proto_room.CloseRoomMsg
import proto_room.GetAnnouncementReq
import proto_room.GetAnnouncementRsp
import proto_room.ModifyRoomDataMsg
import proto_room.SetAnnouncementReq
import proto_room.SetAnnouncementRsp

/**
 * Implementation of RoomManagement module
 */
internal class RoomManagementModule : BaseModule<RoomManagementListener, IRoomManagementModule>(),
    IRoomManagementModule, IMHandler {

    // region override methods(LifeCycle)

    //
    // App Lifecycle:
    //
    override fun onCreate() {
        super.onCreate()
        Logger.debug(TAG, "onCreate")
        // Registers this module to receive pushed room messages through handleIM. onDestroy
        // unsubscribes the same instance, so the two calls must stay paired across the lifecycle.
        subscribeIm(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug(TAG, "onDestroy")
        unsubscribeIm(this)
    }

    // endregion

    override fun requestKickingUser(targetUid: Long, targetPlatformId: Int,
                                    operation: Int, optional: KickOptionalInfo): Single<AcrossKickUserRsp> {
        Logger.debug(TAG, "[requestKickUser]")

        val req = AcrossKickUserReq()
        // A missing room id is sent as an empty string instead of aborting, so the request still
        // goes out. The operator platform comes from the context, while the target platform is
        // supplied by the caller. Of the three moderation requests, only the kick request also
        // carries a kick type, taken from optional.
        req.strRoomId = context.roomId() ?: ""
        req.lToUid = targetUid
        req.operationType = operation
        req.toUserPlatformId = targetPlatformId
        req.operUserPlatformId = context.platformId()
        req.kickOutType = optional.kickType

        val kickWaiter = KickUserCase().create(req)
        return kickWaiter
    }

    override fun requestMutingUser(targetUid: Long, targetPlatformId: Int, operation: Int): Single<AcrossBanTalkRsp> {
        Logger.debug(TAG, "[requestMuteUser]")

        val req = AcrossBanTalkReq()
        req.strRoomId = context.roomId() ?: ""
        req.lToUid = targetUid
        req.operationType = operation
        req.toUserPlatformId = targetPlatformId
        req.operUserPlatformId = context.platformId()

        val muteWaiter = BanTalkCase().create(req)
        return muteWaiter
    }

    override fun requestUserRoomManagement(targetUid: Long, targetPlatformId: Int, operation: Int): Single<AcrossSetAdminRsp> {
        Logger.debug(TAG, "[requestUserRoomManagement]")

        val req = AcrossSetAdminReq()
        req.strRoomId = context.roomId() ?: ""
        req.lToUid = targetUid
        req.operationType = operation
        req.toUserPlatformId = targetPlatformId
        req.operUserPlatformId = context.platformId()

        val adminWaiter = SetAdminCase().create(req)
        return adminWaiter
    }

    override fun getAnnouncement(): Single<GetAnnouncementRsp> {
        Logger.debug(TAG, "[getAnnouncement]")

        val req = GetAnnouncementReq()
        req.strRoomId = context.roomId() ?: ""

        val getWaiter = GetAnnouncementCase().create(req)
        return getWaiter
    }

    override fun setAnnouncement(content: String): Single<SetAnnouncementRsp> {
        Logger.debug(TAG, "[setAnnouncement]")

        val req = SetAnnouncementReq()
        req.strRoomId = context.roomId() ?: ""
        req.strContent = content

        val setWaiter = SetAnnouncementCase().create(req)
        return setWaiter
    }

    override fun handleIM(msg: RoomMsg): Boolean {
        val msgType = msg.iMsgType
        // Returns true only when a type and sub-type pair matched a handler, and false otherwise.
        // For example, type 104 with sub-type 6 runs the title handler and returns true, while
        // type 104 with sub-type 9 returns false without touching anything.
        when (msgType) {
            50 -> {
                val msgSubType = msg.iMsgSubType
                when (msgSubType) {
                    2 -> handleUserRoomManagementMessage(msg)
                    5 -> handleKickingUserMessage(msg)
                    4 -> handleMutingUserMessage(msg)
                    else -> return false
                }
            }

            103 -> {
                val msgSubType = msg.iMsgSubType
                when (msgSubType) {
                    1 -> handleRoomDestroyedMessage(msg)
                    else -> return false
                }
            }

            104 -> {
                val msgSubType = msg.iMsgSubType
                when (msgSubType) {
                    5 -> handleBgUpdatedMessage(msg)
                    6 -> handleTitleUpdatedMessage(msg)
                    7 -> handleCoverUpdatedMessage(msg)
                    else -> return false
                }
            }
            else -> return false

        }
        return true
    }

    private fun handleUserRoomManagementMessage(msg: RoomMsg) {
        val dataMap = msg.mapExtByte
        val data = dataMap?.get("data")
        // Listeners are notified even when parsing yields null, so they must accept a null
        // AdminIM.
        val adminIM = JsonUtils.parse(data, AdminIM::class.java)
        val listeners = listeners
        for (listener in listeners) {
            listener.onSetUserRoomManagementReceived(adminIM)
        }

        // Only a message targeting the current user changes the local identity. This happens after
        // the listeners ran, so during their callbacks the context still holds the old role.
        if (adminIM != null && adminIM.lUid == context.uid()) {
            context.setupIdentity(adminIM.userRole)
        }
    }

    private fun handleKickingUserMessage(msg: RoomMsg) {
        val dataMap = msg.mapExtByte
        val data = dataMap?.get("data")
        val kickoutIM = JsonUtils.parse(data, KickoutIM::class.java)

        // When the current user is the one kicked, leaving the room is requested before listeners
        // hear of the kick.
        if (kickoutIM != null && kickoutIM.lKickedUser == context.uid()) {
            exitRoom(null, "kickedOut")
        }

        val listeners = listeners
        for (listener in listeners) {
            listener.onKickUserReceived(kickoutIM)
        }
    }

    private fun handleMutingUserMessage(msg: RoomMsg) {
        val dataMap = msg.mapExtByte
        val data = dataMap?.get("data")
        // Mute messages are only passed on to listeners; no context state changes here.
        val banTalkIM = JsonUtils.parse(data, BanTalkIM::class.java)

        val listeners = listeners
        for (listener in listeners) {
            listener.onMuteUserReceived(banTalkIM)
        }
    }

    private fun handleRoomDestroyedMessage(msg: RoomMsg) {
        val dataMap = msg.mapExtByte
        val data = dataMap?.get("data")
        // The parsed value shadows the msg parameter, so from here on msg means the CloseRoomMsg.
        val msg = JsonUtils.parse(data, CloseRoomMsg::class.java)
        // Leaving the room and notifying listeners both depend on a successful parse. A missing or
        // unparsable payload only logs an error, and the user stays in the room.
        if (msg != null) {
            Logger.info(TAG, "[handleRoomDestroyedMessage] type:${msg.iCloseType}")
            exitRoom(null, "roomDestroyed")
            val listeners = listeners
            for (listener in listeners) {
                listener.onRoomClosedMsgReceived(msg)
            }
        } else {
            Logger.error(TAG, "[handleRoomDestroyedMessage] data is null")
        }
    }

    private fun handleBgUpdatedMessage(msg: RoomMsg) {
        val dataMap = msg.mapExtByte
        val data = dataMap?.get("data")
        // Unlike the title and cover handlers, this handler does not write a background change
        // into the cached show info; only listeners receive it.
        val modifyIM = JsonUtils.parse(data, ModifyRoomDataMsg::class.java)

        val listeners = listeners
        for (listener in listeners) {
            listener.onRoomBgUpdated(modifyIM)
        }
    }

    private fun handleTitleUpdatedMessage(msg: RoomMsg) {
        val dataMap = msg.mapExtByte
        val data = dataMap?.get("data")
        val modifyIM = JsonUtils.parse(data, ModifyRoomDataMsg::class.java)

        // The cached show info is updated before listeners run, so anything they read from
        // context.showInfo() already has the new title. A null show info skips the write.
        val info = context.showInfo()
        info?.strTitle = modifyIM?.strContent

        val listeners = listeners
        for (listener in listeners) {
            listener.onRoomTitleUpdated(modifyIM)
        }
    }

    private fun handleCoverUpdatedMessage(msg: RoomMsg) {
        val dataMap = msg.mapExtByte
        val data = dataMap?.get("data")
        val modifyIM = JsonUtils.parse(data, ModifyRoomDataMsg::class.java)

        // Same ordering as the title handler: the cover in the cached show info changes before
        // listeners are told.
        val info = context.showInfo()
        info?.strCover = modifyIM?.strContent

        val listeners = listeners
        for (listener in listeners) {
            listener.onRoomCoverUpdated(modifyIM)
        }
    }

    private fun exitRoom(args: FinishArgs?, caller: String): Boolean {
        Logger.info(TAG, "[exitRoom] args:${args}, caller:${caller}")
        // The caller tag is prefixed with TAG, so a kick produces the reason
        // "RoomManagementModule-kickedOut".
        context.exitRoom(args, "$TAG-$caller")
        return true
    }

    companion object {
        private const val TAG = "RoomManagementModule"
    }
}
