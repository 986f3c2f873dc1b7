package com.lordaren.rif.framework.module.background

import com.lordaren.rif.service.network.NetworkCase
import proto_room.GetBackgroundImageReq
import proto_room.GetBackgroundImageRsp

/**
 * Asks for the room's saved background image.
 */
class BackgroundImageRequest
    : NetworkCase<GetBackgroundImageReq, GetBackgroundImageRsp>(
        "*.rif.room.get_background_image", GetBackgroundImageRsp::class.java
)
