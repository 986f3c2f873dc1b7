/*
 * Callback that receives each room entry notice with its decoded join payload, which can be null.
 */
package com.lordaren.rif.business.module.enterroomnotice

import com.lordaren.rif.framework.module.ModuleListener
import proto_im_webapp.RoomMsg
import proto_room.JoinRoomMsg

interface EnterRoomNoticeListener : ModuleListener {
    fun onEnterRoomNoticeReceived(roomMsg: RoomMsg, joinRoomMsg: JoinRoomMsg?)
}
