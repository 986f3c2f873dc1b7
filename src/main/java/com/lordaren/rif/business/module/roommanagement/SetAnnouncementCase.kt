package com.lordaren.rif.business.module.roommanagement

import com.lordaren.rif.service.network.NetworkCase
import proto_room.SetAnnouncementReq
import proto_room.SetAnnouncementRsp

/**
 * Sets the room's announcement.
 */
class SetAnnouncementCase : NetworkCase<SetAnnouncementReq, SetAnnouncementRsp>(
    "*.rif.room.set_announcement",
    SetAnnouncementRsp::class.java
)
