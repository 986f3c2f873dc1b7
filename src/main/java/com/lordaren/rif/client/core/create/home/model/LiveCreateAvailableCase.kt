/*
 * Network case that sends CreateRoomAvailableReq to the create_room_available command and parses
 * the reply as CreateRoomAvailableRsp.
 */
package com.lordaren.rif.client.core.create.home.model

import com.lordaren.rif.service.network.NetworkCase

import proto_room.CreateRoomAvailableReq
import proto_room.CreateRoomAvailableRsp

class LiveCreateAvailableCase :
    NetworkCase<CreateRoomAvailableReq, CreateRoomAvailableRsp>(
        "*.rif.room_webapp.create_room_available",
        CreateRoomAvailableRsp::class.java
    )
