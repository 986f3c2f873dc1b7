/*
 * Subscribes to room IM messages while the module is alive, picks out entry notices, decodes their
 * JSON payload and passes both the raw message and the payload to every registered listener. The
 * subscription starts in onCreate and ends in onDestroy, so notices arrive only between those two
 * calls.
 */
package com.lordaren.rif.business.module.enterroomnotice

import com.lordaren.rif.common.utils.JsonUtils
import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.provider.im.IMHandler
import com.lordaren.rif.service.log.Logger
import proto_im_webapp.RoomMsg
import proto_room.JoinRoomMsg

class EnterRoomNoticeModule : BaseModule<EnterRoomNoticeListener, IEnterRoomNoticeModule>(),
    IEnterRoomNoticeModule, IMHandler {

    companion object {
        private const val TAG = "EnterRoomNoticeModule"
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info(TAG, "onCreate")
        subscribeIm(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "onDestroy")
        unsubscribeIm(this)
    }

    override fun handleIM(msg: RoomMsg): Boolean {
        // Only type 103 with subtype 2 is handled and claimed by returning true; any other message
        // returns false without being touched.
        if (msg.iMsgType != 103 || msg.iMsgSubType != 2) {
            return false
        }
        handleEnterMessage(msg)
        return true
    }

    /**
     * 进房通知
     */
    private fun handleEnterMessage(roomMsg: RoomMsg) {
        val joinRoomMsg = JsonUtils.decode(
            roomMsg.mapExtByte?.get("data"),
            JoinRoomMsg::class.java
        )
        listeners.forEach {
            it.onEnterRoomNoticeReceived(roomMsg, joinRoomMsg)
        }
    }
}
