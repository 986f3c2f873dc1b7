/*
 * Logs an error raised while clearAll deletes accompaniment files, under the SongDownloader tag.
 */
package com.lordaren.rif.business.module.song.download

import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer

internal object ClearErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Logger.e("SongDownloader", "[clearAll] err:$t.")
    }
}
