/*
 * Refreshes the addresses in the playing children radio list once RadioCache.refreshUrlTime has
 * passed. bridge calls onSuccess first so the chain is not held. When refreshUrlDelay is positive
 * and the time is due, it takes the radio info from the last item of the controller's current play
 * list and fetches fresh timelines for that radio. It then rebuilds the list with
 * RadioCache.buildPlayList and hands it to the controller.
 */
package dalsanex.ixrovik.listen.childrenradio.interceptor

import dalsanex.ixrovik.baseutil.utils.DateUtils
import dalsanex.ixrovik.baseutil.utils.globalScope
import dalsanex.ixrovik.baseutil.utils.launchAsync
import dalsanex.ixrovik.baseutil.utils.launchIn
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import dalsanex.ixrovik.mediaplayer.utils.ServerTimeUtils
import java.util.Date
import playback.PlayerManager
import playinterceptor.MusicInterceptor
import radiocache.RadioCache
import radiorepo.RadioRepository

class ChildrenRadioRefreshUrlInterceptor : MusicInterceptor {
    override fun <T> bridge(data: MusicItem<T>?, callback: InterceptorCallback?) {
        callback?.onSuccess(data)
        val currentTimeMills = RadioCache.currentSeconds(ServerTimeUtils.currentServerTime()).times(1000L)
        AppLogger.log(
            "Lrlog_Children_Radio",
            "刷新播放地址 " +
                    "当前时间=${DateUtils.format(Date(currentTimeMills))} 刷新时间点=${DateUtils.format(Date(RadioCache.refreshUrlTime().times(1000L)))}"
        )
        // A refreshUrlDelay of zero or less disables the refresh; both sides of the time check are
        // in milliseconds.
        if (RadioCache.refreshUrlDelay() > 0 && currentTimeMills >= RadioCache.refreshUrlTime().times(1000L)) {
            // 刷新播放地址
            AppLogger.log("Lrlog_Children_Radio", "准备刷新播放地址")
            val manager: PlayerController = PlayerManager.getInstance().getPlayerController() ?: return
            val currentList = manager.getPlayList()
            // The radio is read from the tail of the live play list rather than from data, so the
            // rebuilt list follows what is actually queued. An empty list, or a last item without
            // radio info, stops here.
            val currentChapter = currentList?.lastOrNull() ?: return
            val resourceItem = currentChapter.data as? ResourceChapterItem
            val exoInfo = resourceItem?.childrenRadioExoInfo ?: return
            globalScope().launchAsync {
                val pageData =
                    RadioRepository.getRadioTimeLines(exoInfo.radioId, exoInfo.refer)
                val result = pageData?.data
                if (result != null && !result.timelines.isNullOrEmpty()) {
                    launchIn {
                        AppLogger.log("Lrlog_Children_Radio", "刷新播放地址 结束")
                        val refreshPlayList =
                            RadioCache.buildPlayList(exoInfo, result.timelines, result.currentTime, result.nextRefreshUrlDelay)
                        // The controller is looked up again after the request completes, and the
                        // update is dropped if none exists by then.
                        PlayerManager.getInstance().getPlayerController()?.updatePlayList(refreshPlayList)
                    }
                }
            }
        }
    }
}
