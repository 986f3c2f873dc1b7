package com.lordaren.rif.business.module.song.download

import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.service.log.Logger
import io.reactivex.functions.Consumer
import proto_sing_song.LiveCommSongMediaURLRsp

internal class MediaUrlResponseConsumer(private val helper: HashMap<String, RifSongInfo>) :
    Consumer<LiveCommSongMediaURLRsp> {

    override fun accept(rsp: LiveCommSongMediaURLRsp?) {
        // Only mids already in tasks are handled; others in the response are ignored.
        rsp!!.songlist.forEach {
            if (SongDownloader.tasks.containsKey(it.key)) {
                val task = SongDownloader.tasks[it.key]
                // A task with a status message failed, and addTask asked again for it: a new task
                // takes its place below.
                val failed = !task?.statusMessage.isNullOrEmpty()
                task?.clearStatusMessage()
                val song = helper[it.key]
                // An already finished download is re-announced instead of downloaded again.
                if (task?.isDownloadComplete() == true) {
                    // running task have been downloaded
                    if (song != null) {
                        Logger.w("SongDownloader", "[inquireSongDetail] ${song.strSongName}_${song.strMid} downloaded.")
                        SongDownloader.onSongStateChange(song)
                    }
                } else if (task != null && !failed) {
                    Logger.w("SongDownloader", "[inquireSongDetail] task ${song?.strSongName}_${song?.strMid} exist.")
                } else {
                    // The null placeholder (or failed task) stays if no URL came back or the song
                    // was not in this request.
                    if (it.value.isEmpty() || song == null) {
                        return@forEach
                    }
                    Logger.i("SongDownloader", "[inquireSongDetail] new task:${song.strSongName}")
                    // new task to do
                    val newTask = SongTask(song, SongDownloader)
                    synchronized(SongDownloader.lock) {
                        SongDownloader.tasks[it.key] = newTask
                    }
                    // Only the first URL returned is used.
                    newTask.startDownload(it.value[0])
                }
            }
        }
    }
}
