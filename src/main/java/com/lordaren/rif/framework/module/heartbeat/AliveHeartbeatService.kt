package com.lordaren.rif.framework.module.heartbeat

import com.lordaren.rif.service.network.NetworkCase
import proto_audience.CommonAudienceUpdateHeartbeatReq
import proto_audience.CommonAudienceUpdateHeartbeatRsp

/**
 * The audience's keep-alive beat; its reply says when to beat next.
 */
class AliveHeartbeatService
    : NetworkCase<CommonAudienceUpdateHeartbeatReq, CommonAudienceUpdateHeartbeatRsp>(
        "*.rif.audience.update_heartbeat", CommonAudienceUpdateHeartbeatRsp::class.java
)
