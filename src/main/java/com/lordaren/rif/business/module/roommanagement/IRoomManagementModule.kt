/*
 * Contract for room administration. It reads and sets the announcement, and sends kick, mute and
 * room-admin requests for a target user identified by uid and platform id. Each call returns an
 * RxJava Single that emits the server response once or fails. The operation int selects what the
 * request does. Room events come back through RoomManagementListener callbacks.
 */
package com.lordaren.rif.business.module.roommanagement

import com.lordaren.rif.business.viewmodel.infocard.model.KickOptionalInfo
import com.lordaren.rif.framework.module.ListenableModule
import io.reactivex.Single
import proto_across_right_operation.AcrossBanTalkRsp
import proto_across_right_operation.AcrossKickUserRsp
import proto_across_right_operation.AcrossSetAdminRsp
import proto_room.GetAnnouncementRsp
import proto_room.SetAnnouncementRsp

interface IRoomManagementModule : ListenableModule<RoomManagementListener> {

    fun getAnnouncement(): Single<GetAnnouncementRsp>

    /**
     * content is sent as the new announcement text.
     */
    fun setAnnouncement(content: String): Single<SetAnnouncementRsp>

    /**
     * 踢人
     */
    fun requestKickingUser(
        targetUid: Long,
        targetPlatformId: Int,
        operation: Int,
        optional: KickOptionalInfo,
    ): Single<AcrossKickUserRsp>

    /**
     * 禁言
     */
    fun requestMutingUser(targetUid: Long, targetPlatformId: Int, operation: Int): Single<AcrossBanTalkRsp>

    /**
     * 设置用户房管理
     */
    fun requestUserRoomManagement(targetUid: Long, targetPlatformId: Int, operation: Int): Single<AcrossSetAdminRsp>
}
