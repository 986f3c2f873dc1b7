/*
 * Binds the restrict_check command to its request type and decodes replies as RestrictCheckRsp.
 */
package com.lordaren.rif.framework.core.data

import com.lordaren.rif.service.network.NetworkCase
import proto_room.RestrictCheckReq
import proto_room.RestrictCheckRsp

class CheckRestrictionCase: NetworkCase<RestrictCheckReq, RestrictCheckRsp>(
    "*.rif.room_webapp.restrict_check",
    RestrictCheckRsp::class.java
)
