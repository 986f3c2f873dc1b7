/*
 * Callbacks for room IM events. Title, cover and background changes share ModifyRoomDataMsg. Kick,
 * admin and mute events carry their own IM types and may be null. The room-closed callback always
 * receives a non-null CloseRoomMsg.
 */
package com.lordaren.rif.business.module.roommanagement

import com.lordaren.rif.framework.module.ModuleListener
import proto_across_right_operation.AdminIM
import proto_across_right_operation.BanTalkIM
import proto_across_right_operation.KickoutIM
import proto_room.CloseRoomMsg
import proto_room.ModifyRoomDataMsg

/**
 * Implementers receive every callback below, including the three that differ only in which
 * ModifyRoomDataMsg field changed.
 */
interface RoomManagementListener : ModuleListener {
    /**
     * 接收房间消息 (房间标题变更)
     */
    fun onRoomTitleUpdated(msg: ModifyRoomDataMsg?)

    /**
     * 接收房间消息 (房间封面变更)
     */
    fun onRoomCoverUpdated(msg: ModifyRoomDataMsg?)

    /**
     * 房间背景
     */
    fun onRoomBgUpdated(msg: ModifyRoomDataMsg?)

    /**
     * 接收踢人消息
     */
    fun onKickUserReceived(im: KickoutIM?)

    /**
     * 房间下播消息
     */
    fun onRoomClosedMsgReceived(msg: CloseRoomMsg)

    /**
     * 设置房间管理员消息
     */
    fun onSetUserRoomManagementReceived(im: AdminIM?)

    /**
     * 禁言
     */
    fun onMuteUserReceived(im: BanTalkIM?)

}
