/*
 * Error handler that ignores the failure, so that the subscriber neither crashes nor reacts.
 */
package com.lordaren.rif.business.delegate.pk.widget

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) = Unit
}
