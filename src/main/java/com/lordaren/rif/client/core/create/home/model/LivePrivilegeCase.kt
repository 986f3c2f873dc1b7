/*
 * Network case that sends GetAnchorAccessReq to get_anchor_access and parses GetAnchorAccessRsp.
 */
package com.lordaren.rif.client.core.create.home.model

import com.lordaren.rif.service.network.NetworkCase

import proto_room.GetAnchorAccessReq
import proto_room.GetAnchorAccessRsp

internal class LivePrivilegeCase :
    NetworkCase<GetAnchorAccessReq, GetAnchorAccessRsp>(
        "*.rif.room_webapp.get_anchor_access",
        GetAnchorAccessRsp::class.java
    )
