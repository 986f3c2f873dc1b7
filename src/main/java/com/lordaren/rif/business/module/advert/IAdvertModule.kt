/*
 * Contract of the advert module: listener registration typed to AdvertListener, plus one call that
 * returns the advert response as an RxJava Single.
 */
package com.lordaren.rif.business.module.advert

import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener
import io.reactivex.Single
import proto_toast_webapp.ToastAdvertRsp

internal interface IAdvertModule : ListenableModule<AdvertListener> {
    override fun addListener(listener: AdvertListener)
    override fun removeListener(listener: AdvertListener)

    fun requestAdvertData(): Single<ToastAdvertRsp>
}
