package com.lordaren.rif.business.module.bottomoperation

import com.lordaren.rif.service.network.NetworkCase
import proto_room_down_button_webapp.DownButtonReq
import proto_room_down_button_webapp.DownButtonRsp

/**
 * Fetches the buttons of the room's bottom bar.
 */
class BottomOperationRequest : NetworkCase<DownButtonReq, DownButtonRsp>(
    "*.rif.room_down_button_webapp.get_down_button",
    DownButtonRsp::class.java
)
