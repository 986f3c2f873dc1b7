/*
 * Shared singleton error handler for the reportEvent subscription in ShareViewModel; it writes the
 * throwable to the error log under that tag.
 */
package com.lordaren.rif.business.viewmodel.share

import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer

internal class ReportEventErrorConsumer private constructor() : Consumer<Throwable> {

    companion object {
        val instance: ReportEventErrorConsumer = ReportEventErrorConsumer()
    }

    override fun accept(throwable: Throwable) {
        Logger.e("ShareViewModel", "[reportEvent] $throwable")
    }
}
