/*
 * Shared singleton error handler for the share-data subscription in ShareViewModel; it logs the
 * throwable with a [share] prefix.
 */
package com.lordaren.rif.business.viewmodel.share

import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer

internal class ShareErrorConsumer private constructor() : Consumer<Throwable> {

    companion object {
        val instance: ShareErrorConsumer = ShareErrorConsumer()
    }

    override fun accept(throwable: Throwable) {
        Logger.e("ShareViewModel", "[share] $throwable")
    }
}
