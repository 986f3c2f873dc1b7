package com.lordaren.rif.business.module.roommanagement

import com.lordaren.rif.service.network.NetworkCase
import proto_across_right_operation.AcrossKickUserReq
import proto_across_right_operation.AcrossKickUserRsp

/**
 * Kicks a user out of the room.
 */
class KickUserCase : NetworkCase<AcrossKickUserReq, AcrossKickUserRsp>(
    "*.rif.across_right_operation.kick_user",
    AcrossKickUserRsp::class.java
)
