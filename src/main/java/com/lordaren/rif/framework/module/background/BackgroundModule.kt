/*
 * Builds background image requests scoped to the context's room id and returns the Single that
 * each request object creates. A separate local path only tells listeners about a new URL.
 */
package com.lordaren.rif.framework.module.background

import com.lordaren.rif.framework.module.BaseModule
import com.lordaren.rif.service.log.Logger
import io.reactivex.Single
import proto_room.GetBackgroundImageReq
import proto_room.GetBackgroundImageRsp
import proto_room.SetBackgroundImageReq
import proto_room.SetBackgroundImageRsp

class BackgroundModule : BaseModule<BackgroundListener, IBackgroundModule>(), IBackgroundModule {
    companion object {
        private const val TAG = "BackgroundModule"
    }

    override fun requestBackground(): Single<GetBackgroundImageRsp> {
        val req = GetBackgroundImageReq().apply {
            strRoomId = context.roomId()
        }
        return BackgroundImageRequest().create(req)
    }

    /**
     * Sends no request: it only passes the URL to every registered listener, and
     * setRemoteBackground does not notify listeners by itself.
     */
    override fun setLocalBackground(imgUrl: String) {
        Logger.i(TAG, "[setLocalBackground] $imgUrl")
        listeners.forEach {
            it.onBackgroundUpdated(imgUrl)
        }
    }

    override fun setRemoteBackground(imgUrl: String): Single<SetBackgroundImageRsp> {
        val req = SetBackgroundImageReq().apply {
            strRoomId = context.roomId()
            strBgImage = imgUrl
        }
        return SetBackgroundImageRequest().create(req)
    }
}
