package com.lordaren.rif.business.module.advert

import com.lordaren.rif.service.network.NetworkCase
import proto_toast_webapp.ToastAdvertReq
import proto_toast_webapp.ToastAdvertRsp

/**
 * Fetches the show's adverts.
 */
class AdvertRequest : NetworkCase<ToastAdvertReq, ToastAdvertRsp>(
    "*.rif.toast_webapp.toast_advert",
    ToastAdvertRsp::class.java
)
