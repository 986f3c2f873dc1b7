package com.lordaren.rif.business.module.gift

import com.lordaren.rif.service.network.NetworkCase
import proto_gift_webapp.GetGiftPanelReq
import proto_gift_webapp.GetGiftPanelRsp

/**
 * Fetches a show's gift panel and the sender's balance.
 */
class GiftPanelRequest : NetworkCase<GetGiftPanelReq, GetGiftPanelRsp>(
    "*.rif.gift_webapp.get_gift_panel",
    GetGiftPanelRsp::class.java
)
