package com.lordaren.rif.business.module.roommanagement

import com.lordaren.rif.service.network.NetworkCase
import proto_room.GetAnnouncementReq
import proto_room.GetAnnouncementRsp

/**
 * Fetches the room's announcement.
 */
class GetAnnouncementCase : NetworkCase<GetAnnouncementReq, GetAnnouncementRsp>(
    "*.rif.room.get_announcement",
    GetAnnouncementRsp::class.java
)
