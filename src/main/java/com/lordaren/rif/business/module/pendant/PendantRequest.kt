package com.lordaren.rif.business.module.pendant

import com.lordaren.rif.service.network.NetworkCase
import proto_pendant_webapp.ClientDisplayPendantReq
import proto_pendant_webapp.ClientDisplayPendantRsp

/**
 * Fetches the room's pendants.
 */
class PendantRequest : NetworkCase<ClientDisplayPendantReq, ClientDisplayPendantRsp>(
    "*.rif.pendant_webapp.client_display_pendant",
    ClientDisplayPendantRsp::class.java
)
