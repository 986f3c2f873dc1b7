/*
 * Logs, by song name, that reporting a finished download to the server failed; the throwable
 * itself is not logged and nothing is retried.
 */
package com.lordaren.rif.business.module.song.download

import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer

internal class DownloadNotifyErrorConsumer(private val song: RifSongInfo) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Logger.e("SongDownloader", "[notifySongDownloaded] song:${song.strSongName} err.")
    }
}
