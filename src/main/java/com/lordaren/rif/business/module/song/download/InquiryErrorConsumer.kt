/*
 * Handles a failed media-URL inquiry by marking the task of each requested song with a mid as
 * failed and notifying listeners once per song. A NetworkError's message becomes the failure
 * message; any other error passes null. addTask later treats a task with a non-empty status
 * message as one to ask for again.
 */
package com.lordaren.rif.business.module.song.download

import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.NetworkError
import io.reactivex.functions.Consumer

internal class InquiryErrorConsumer(private val list: ArrayList<RifSongInfo>) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        Logger.e("SongDownloader", "[inquireSongDetail] err:$t")
        // 处理失败情况
        var msg: String? = null
        if (t is NetworkError) {
            msg = t.msg
        }
        list.forEach {
            it.strMid?.let { mid ->
                if (SongDownloader.tasks.containsKey(mid)) {
                    var task = SongDownloader.tasks[mid]
                    // A null value is the placeholder addTask stores while the inquiry is pending,
                    // so a real task replaces it here.
                    if (task == null) {
                        task = SongTask(it, SongDownloader)
                        SongDownloader.tasks[mid] = task
                    }
                    task.markFailed(msg)
                } else {
                    val task = SongTask(it, SongDownloader)
                    task.markFailed(msg)
                    SongDownloader.tasks[mid] = task
                }
                // 通知失败
                SongDownloader.onSongStateChange(it)
            }
        }
    }
}
