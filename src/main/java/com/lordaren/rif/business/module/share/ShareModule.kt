/*
 * Builds share requests from the current context's platform, show and room ids and returns the use
 * cases' Singles. requestShareData pre-fills a ShareData with the ids and lets ShareDataMapper
 * complete it from the response.
 */
package com.lordaren.rif.business.module.share

import com.lordaren.rif.business.module.share.model.ShareData
import com.lordaren.rif.framework.module.BaseModule

import io.reactivex.Single

import proto_share_webapp.GetShareMsgReq
import proto_share_webapp.SharedCallbackReq
import proto_share_webapp.SharedCallbackRsp

/**
 * Manager of Share data
 *
 */
internal class ShareModule : BaseModule<ShareListener, IShareModule>(), IShareModule {

    override fun reportEvent(type: Int): Single<SharedCallbackRsp> {
        val req = SharedCallbackReq()
        req.emPlatformId = context.platformId()
        req.strShowId = context.showId()
        // Show and room ids go into the request exactly as the context returns them, with no
        // empty-string default.
        req.strRoomId = context.roomId()
        val w = ShareReportCase().create(req)
        return w
    }

    override fun requestShareData(): Single<ShareData> {

        // The ids set here survive into the result because the mapper mutates and returns this
        // same object.
        val data = ShareData()

        data.showId = context.showId() ?: ""
        data.roomId = context.roomId() ?: ""

        val req = GetShareMsgReq()
        req.emPlatformId = context.platformId()
        req.strShowId = context.showId()
        req.strRoomId = context.roomId()
        val w = GetShareDataCase()
            .create(req)
            .map(ShareDataMapper(data))

        return w
    }

    companion object {
        private const val TAG = "ShareModule"
    }

}
