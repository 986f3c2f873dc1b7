package com.lordaren.rif.client.core.sign

import com.lordaren.rif.service.network.NetworkCase
import proto_rif_anchor_webapp.CheckAnchorRightReq
import proto_rif_anchor_webapp.CheckAnchorRightRsp

/**
 * Asks whether the user has signed the anchor contract.
 */
class AnchorRightRequest : NetworkCase<CheckAnchorRightReq, CheckAnchorRightRsp>(
    "*.rif.anchor_webapp.check_anchor_right",
    CheckAnchorRightRsp::class.java
)
