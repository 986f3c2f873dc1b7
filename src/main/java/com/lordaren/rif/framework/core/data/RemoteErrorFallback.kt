/*
 * Exit-flow fallback that replaces any remote stream exit error with false so the combined exit
 * still completes.
 */
package com.lordaren.rif.framework.core.data

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object RemoteErrorFallback : Function<Throwable, SingleSource<Boolean>> {
    override fun apply(it: Throwable): Single<Boolean> {
        return Single.just(false)
    }
}
