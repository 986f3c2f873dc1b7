/*
 * Logs the error that ends the startup scan of stored lyric files, using the local-source tag.
 */
package com.lordaren.rif.business.module.lyric.repo

import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer

private const val TAG = "LyricLocalSrcImpl"

internal object CacheLoadErrorConsumer : Consumer<Throwable> {
    override fun accept(err: Throwable) {
        Logger.e(TAG, "[loadLocalLyrics] err:$err")
    }

}
