package com.lordaren.rif.business.module.gift

import com.lordaren.rif.service.network.NetworkCase
import proto_gift_webapp.GiftFinishComboReq
import proto_gift_webapp.GiftFinishComboRsp

/**
 * Ends a gift combo.
 */
class GiftComboRequest : NetworkCase<GiftFinishComboReq, GiftFinishComboRsp>(
    "*.rif.gift_webapp.finish_combo",
    GiftFinishComboRsp::class.java
)
