package com.lordaren.rif.business.module.roommanagement

import com.lordaren.rif.service.network.NetworkCase
import proto_across_right_operation.AcrossBanTalkReq
import proto_across_right_operation.AcrossBanTalkRsp

/**
 * Mutes or unmutes a user.
 */
class BanTalkCase : NetworkCase<AcrossBanTalkReq, AcrossBanTalkRsp>(
    "*.rif.across_right_operation.ban_talk",
    AcrossBanTalkRsp::class.java
)
