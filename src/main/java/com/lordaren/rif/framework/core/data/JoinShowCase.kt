/*
 * Network case that sends a JoinRoomReq under its command string and parses the reply as
 * JoinRoomRsp.
 */
package com.lordaren.rif.framework.core.data

import com.lordaren.rif.service.network.NetworkCase
import proto_room.JoinRoomReq
import proto_room.JoinRoomRsp

class JoinShowCase : NetworkCase<JoinRoomReq, JoinRoomRsp>(
    cmd = "*.rif.room_webapp.join_room",
    clazz = JoinRoomRsp::class.java
)
