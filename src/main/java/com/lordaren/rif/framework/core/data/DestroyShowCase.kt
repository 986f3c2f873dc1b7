/*
 * Declares the network call that closes a room, sending CloseRoomReq and decoding the reply as
 * CloseRoomRsp.
 */
package com.lordaren.rif.framework.core.data

import com.lordaren.rif.service.network.NetworkCase
import proto_room.CloseRoomReq
import proto_room.CloseRoomRsp

class DestroyShowCase : NetworkCase<CloseRoomReq, CloseRoomRsp>(
    "*.rif.room_webapp.close_room",
    CloseRoomRsp::class.java
)
