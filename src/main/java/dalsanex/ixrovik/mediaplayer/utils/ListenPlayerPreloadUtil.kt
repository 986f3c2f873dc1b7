package dalsanex.ixrovik.mediaplayer.utils

import android.content.Context
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.safeLaunch
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.mediaplayer.PlayerEffectManager
import kotlinx.coroutines.Job
import player.PlayerManager
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Preloads the play path of the chapter queued after the playing one, so that it is ready when it
 * plays: the chapter path request in the quality and effect that the chapter would play in.
 */
object ListenPlayerPreloadUtil {

    private val jobs = ConcurrentLinkedQueue<Job>()

    /** Stops every preload still running. */
    fun cancelAll() {
        while (true) jobs.poll()?.cancel() ?: break
    }

    /** Asks the path of the chapter after the playing one and hands it to that queued item. */
    fun startPreload(context: Context) {
        val controller = PlayerManager.getInstance().controller ?: return
        val list = controller.playList ?: return
        val at = list.indexOf(controller.currentMusicItem)
        if (at < 0) return
        val next = list.getOrNull(at + 1) ?: return
        val chapter = next.data as? ResourceChapterItem ?: return
        val (quality, effect) = PlayerEffectManager.getQualityAndEffect(next)
        jobs.add(safeLaunch(appScope()) {
            val path = ServerInterfaceManager.getListenEntityPath(chapter, quality, effect)?.data?.path
            AppLogger.log("LrLog_Play_Trace", "[ListenPlayerPreloadUtil.startPreload]:chapter=${chapter.chapterId}, path=$path")
            if (!path.isNullOrEmpty()) next.playUrl = path
        })
    }
}
