/*
 * A clear option whose work is SongDownloader.clearAll; the second constructor registers a
 * listener before any clearing starts.
 */
package com.lordaren.rif.client.api.storage.model

import com.lordaren.rif.business.module.song.download.SongDownloader
import com.lordaren.rif.service.log.Logger
import io.reactivex.Completable

class AccompanyOption : ClearOption {

    constructor()

    constructor(listener: ClearListener) {
        addListener(listener)
    }

    override fun onClear(): Completable {
        Logger.info(TAG, "[onClear]")
        return SongDownloader.clearAll()
    }

    companion object {

        private const val TAG = "AccompanyOption"
    }
}
