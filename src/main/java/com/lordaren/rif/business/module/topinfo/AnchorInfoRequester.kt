package com.lordaren.rif.business.module.topinfo

import com.lordaren.rif.service.network.NetworkCase
import proto_room.GetShowDataReq
import proto_room.GetAnchorInfoRsp

/**
 * Fetches the show's anchor info.
 */
class AnchorInfoRequester : NetworkCase<GetShowDataReq, GetAnchorInfoRsp>(
    "*.rif.room.get_anchor_info",
    GetAnchorInfoRsp::class.java
)
