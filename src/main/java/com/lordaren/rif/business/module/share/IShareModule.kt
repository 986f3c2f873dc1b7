package com.lordaren.rif.business.module.share

import com.lordaren.rif.business.module.share.model.ShareData
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener

import io.reactivex.Single

import proto_share_webapp.SharedCallbackRsp

/**
 * Module that provides share data
 *
 */
interface IShareModule : ListenableModule<ShareListener> {

    /**
     * Redeclared from ListenableModule. The parameter is the base ModuleListener type, not
     * ShareListener.
     */
    override fun addListener(listener: ShareListener)

    override fun removeListener(listener: ShareListener)

    /**
     * Report Action to server
     */
    fun reportEvent(type: Int): Single<SharedCallbackRsp>

    /**
     * mapping share data from room info
     */
    fun requestShareData(): Single<ShareData>
}
