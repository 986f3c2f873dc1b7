package com.lordaren.rif.framework.core.data

import com.lordaren.rif.service.network.NetworkCase
import proto_room.ExitRoomReq
import proto_room.ExitRoomRsp

/**
 * Exit-room request; the response is parsed into ExitRoomRsp.
 */
class QuitShowCase : NetworkCase<ExitRoomReq, ExitRoomRsp>(
    cmd = "*.rif.room_webapp.exit_room",
    clazz = ExitRoomRsp::class.java
)
