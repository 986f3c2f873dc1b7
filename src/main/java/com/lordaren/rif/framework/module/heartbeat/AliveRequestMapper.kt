/*
 * Adapts a timer tick into a heartbeat call: the emitted Long is ignored, and each apply sends the
 * fixed req through a fresh AliveHeartbeatService.
 */
package com.lordaren.rif.framework.module.heartbeat

import io.reactivex.Single
import io.reactivex.functions.Function

import proto_audience.CommonAudienceUpdateHeartbeatReq
import proto_audience.CommonAudienceUpdateHeartbeatRsp

internal class AliveRequestMapper(val req: CommonAudienceUpdateHeartbeatReq) :
    Function<Long, Single<CommonAudienceUpdateHeartbeatRsp>> {

    override fun apply(it: Long): Single<CommonAudienceUpdateHeartbeatRsp> =
        AliveHeartbeatService().create(req)
}
