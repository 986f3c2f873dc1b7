/*
 * Sends CreateRoomReq to the create_room command and decodes replies as CreateRoomRsp.
 */
package com.lordaren.rif.framework.core.data

import com.lordaren.rif.service.network.NetworkCase
import proto_room.CreateRoomReq
import proto_room.CreateRoomRsp

class CreateShowCase: NetworkCase<CreateRoomReq, CreateRoomRsp>(
    "*.rif.room_webapp.create_room",
    CreateRoomRsp::class.java
)
