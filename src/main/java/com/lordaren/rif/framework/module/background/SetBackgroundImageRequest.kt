package com.lordaren.rif.framework.module.background

import com.lordaren.rif.service.network.NetworkCase
import proto_room.SetBackgroundImageReq
import proto_room.SetBackgroundImageRsp

/**
 * Saves the room's background image on the server.
 */
class SetBackgroundImageRequest
    : NetworkCase<SetBackgroundImageReq, SetBackgroundImageRsp>(
        "*.rif.room.set_background_image", SetBackgroundImageRsp::class.java
)
