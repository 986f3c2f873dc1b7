/*
 * Logs, by song name, that the server accepted the report of a finished download, ignoring the
 * response body; onSongStateChange pairs it with DownloadNotifyErrorConsumer.
 */
package com.lordaren.rif.business.module.song.download

import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer
import proto_sing_song.LiveCommDownloadSuccessCallBackRsp

internal class DownloadNotifySuccessConsumer(private val song: RifSongInfo) :
    Consumer<LiveCommDownloadSuccessCallBackRsp> {
    override fun accept(t: LiveCommDownloadSuccessCallBackRsp?) {
        Logger.i("SongDownloader", "[notifySongDownloaded] song:${song.strSongName} notified.")
    }
}
