/*
 * Receives each snapshot of the expiry map emitted by the startup lyric-file scan and logs how
 * many song keys it holds so far.
 */
package com.lordaren.rif.business.module.lyric.repo

import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer

private const val TAG = "LyricLocalSrcImpl"

internal object CacheLoadSuccessConsumer : Consumer<HashMap<String, HashMap<Int, Long>>> {
    override fun accept(localCache: HashMap<String, HashMap<Int, Long>>) {
        Logger.i(TAG, "[loadLocalLyrics] complete. cache size:${localCache.size}")
    }

}
