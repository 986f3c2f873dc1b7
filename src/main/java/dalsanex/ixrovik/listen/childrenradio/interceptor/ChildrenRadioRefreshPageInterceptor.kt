/*
 * Prefetches the next day's children radio programme list once a refresh moment is reached. bridge
 * releases the chain with onSuccess before doing any work, so playback never waits on this check.
 * It then compares server-derived time with RadioCache.refreshPageTime. If the moment has passed
 * and no next-day data is cached yet, it loads the programmes for the chapter's radio and stores
 * them in RadioCache.
 */
package dalsanex.ixrovik.listen.childrenradio.interceptor

import dalsanex.ixrovik.baseutil.utils.DateUtils
import dalsanex.ixrovik.baseutil.utils.globalScope
import dalsanex.ixrovik.baseutil.utils.launchAsync
import dalsanex.ixrovik.baseutil.utils.launchIn
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback
import dalsanex.ixrovik.mediaplayer.utils.AppLogger
import dalsanex.ixrovik.mediaplayer.utils.ServerTimeUtils
import java.util.Date
import playinterceptor.MusicInterceptor
import radiocache.RadioCache
import radiorepo.RadioRepository

class ChildrenRadioRefreshPageInterceptor : MusicInterceptor {
    override fun <T> bridge(data: MusicItem<T>?, callback: InterceptorCallback?) {
        callback?.onSuccess(data)
        // 当前时间点
        val currentTimeMills = RadioCache.currentSeconds(ServerTimeUtils.currentServerTime()).times(1000L)
        val refreshPageTimeMills = RadioCache.refreshPageTime().times(1000L)
        AppLogger.log(
            "Lrlog_Children_Radio",
            "刷新隔天节目单 " +
                    "当前时间=${DateUtils.format(Date(currentTimeMills))} 刷新时间点=${DateUtils.format(Date(refreshPageTimeMills))}" +
                    " nextDayData.hashcode=${RadioCache.nextDayData()?.hashCode()}"
        )
        // 当前时间点 更新隔天数据延时时间
        if (RadioCache.refreshPageDelay() > 0 && currentTimeMills >= refreshPageTimeMills) {
            // 刷新节目单
            if (RadioCache.nextDayData() == null) {
                AppLogger.log(
                    "Lrlog_Children_Radio",
                    "准备刷新隔天节目单"
                )
                // Because of the nextDayData null check, a saved result suppresses further
                // requests. An item without childrenRadioExoInfo returns here and skips the fetch.
                val resourceItem = data?.data as? ResourceChapterItem
                val exoInfo = resourceItem?.childrenRadioExoInfo ?: return
                globalScope().launchAsync {
                    val programResult =
                        RadioRepository.getRadioPlayerData(exoInfo.radioId, 1)
                    val programs = programResult?.data
                    // Nothing is saved when the response or its timelines are empty, so the next
                    // call after the refresh moment will try again.
                    if (programs != null && !programs.timelines.isNullOrEmpty()) {
                        launchIn {
                            AppLogger.log("Lrlog_Children_Radio", "刷新隔天节目单结束")
                            RadioCache.saveNextDayData(programs)
                        }
                    }
                }
            }
        }
    }
}
