/*
 * Logs errors from the advert data request under the AdvertViewModel tag through one shared
 * instance.
 */
package com.lordaren.rif.business.viewmodel.advert

import com.lordaren.rif.service.log.Logger

import io.reactivex.functions.Consumer

internal class ErrorLogConsumer: Consumer<Throwable> {

    companion object {
        val DEFAULT_INSTANCE = ErrorLogConsumer()
    }

    override fun accept(throwable: Throwable) {
        Logger.e("AdvertViewModel", "[requestAdvertData] $throwable")
    }
}
