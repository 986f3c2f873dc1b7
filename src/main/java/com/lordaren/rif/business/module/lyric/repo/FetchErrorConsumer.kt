/*
 * Logs a failure of the background refresh fetch that getLyricInfo starts after a lyric has been
 * delivered.
 */
package com.lordaren.rif.business.module.lyric.repo

import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer

private const val TAG = "LyricRepo"

internal object FetchErrorConsumer : Consumer<Throwable> {
    override fun accept(err: Throwable) {
        Logger.w(TAG, "[getLyricInfo] doOnSuccess err:$err")
    }

}
