/*
 * Builds a ToastAdvertReq from the module context's platform id, show id and uid (turned into a
 * string), then returns the Single that AdvertRequest creates for it.
 */
package com.lordaren.rif.business.module.advert

import com.lordaren.rif.framework.module.BaseModule
import io.reactivex.Single
import proto_toast_webapp.ToastAdvertReq
import proto_toast_webapp.ToastAdvertRsp

internal class AdvertModule : BaseModule<AdvertListener, IAdvertModule>(), IAdvertModule {
    override fun requestAdvertData(): Single<ToastAdvertRsp> {
        val req = ToastAdvertReq()
        req.emPlatformId = context.platformId()
        req.strShowId = context.showId()
        req.strUid = "${context.uid()}"
        val request = AdvertRequest()
        return request.create(req)
    }
}
