/*
 * Decides whether to show a flying page over the media player and then schedules it. handle first
 * checks teenager mode and manual close. It then fetches a check result in a background coroutine
 * and, on the main thread, checks it against a shared FlyingPageRecord for the interval and
 * daily-count limits. Requests that pass may be delayed, are queued through DialogManager, and are
 * shown only if the media player is on top. isOverTimeInterval updates the record's timestamp
 * before the count limit is checked.
 */
package dalsanex.ixrovik.listen.common.widget

import dalsanex.ixrovik.baseutil.model.FlyingPageRecord
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.baseutil.utils.DialogManager
import dalsanex.ixrovik.baseutil.utils.TimeUtil
import dalsanex.ixrovik.baseutil.utils.defaultScope
import dalsanex.ixrovik.baseutil.utils.launchIn
import dalsanex.ixrovik.commonlib.advert.data.AdvertClickRewardCheck
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity
import dalsanex.ixrovik.listen.tmepush.FlyingPageShowUtil
import dalsanex.ixrovik.listen.usercenternew.data.FlyHippyPageParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogConfig
import logging.LogFactory
import params.ParamHelper

class PlayFeedAdFlyPageView: BaseAdFlyPageView() {

    /**
     * data may be a FlyHippyPageParam. Any other value still goes through, but it gives no delay
     * flag and becomes a null param when the page is shown.
     */
    override fun handle(data: Any?) {
        if (DeviceUtil.isTeenagerMode()) {
            LogFactory.obtainLogger(LogConfig).d("FlyingPageShowUtil","青少年模式已打开")
            return
        }

        if(FlyingPageShowUtil.isManualClosed()){
            LogFactory.getLogger(LogConfig).d("FlyingPageShowUtil","PlayFeedAdFlyPageView 手动关闭了")
            return
        }

        defaultScope().launchIn {
            // A null result or null data ends the coroutine with at most a log line, and so does a
            // hasChance of 0.
            val checkResult = ParamHelper.getResult(90)
            if(checkResult == null){
                LogFactory.getLogger(LogConfig).d("FlyingPageShowUtil","PlayFeedAdFlyPageView 参数获取失败")
                return@launchIn
            }
            val result = checkResult.data ?: return@launchIn
            if(result.hasChance == 0){
                LogFactory.getLogger(LogConfig).d("FlyingPageShowUtil","hasChance=0")
                return@launchIn
            }
            withContext(Dispatchers.Main){
                // The record is read and updated on the main thread.
                val record = FlyingPageShowUtil.getOrCreateRecord(3)
                if (!isOverTimeInterval(result, record)) {
                    return@withContext
                }
                if (record.showCount >= result.maxShowTime) {
                    LogFactory.getLogger(LogConfig).d("FlyingPageShowUtil","PlayFeedAdFlyPageView showCount=${record.showCount} maxShowTime=${result.maxShowTime}")
                    return@withContext
                }
                // For example, intervalDiffAdTypes = 5 with delayShow true waits 5000 ms off the
                // main thread, then returns to Main to enqueue. Without delayShow it switches
                // threads but does not wait.
                if (result.intervalDiffAdTypes > 0) {
                    withContext(Dispatchers.Default) {
                        if ((data as? FlyHippyPageParam)?.delayShow == true) {
                            delay(result.intervalDiffAdTypes * 1000L)
                        }
                        withContext(Dispatchers.Main) {
                            delayShow(data, result)
                        }
                    }
                }else {
                    delayShow(data, result)
                }
            }
        }
    }

    /**
     * Despite being suspend, this only enqueues, and DialogManager decides when show runs. show is
     * not suspend, so the callback starts a new Main coroutine. Every entry uses the class simple
     * name as its key.
     */
    private suspend fun delayShow(data: Any?, result: AdvertClickRewardCheck) {
        val key = PlayFeedAdFlyPageView::class.java.simpleName
        DialogManager.enqueue(key, object : DialogManager.ShowCallback {
            override fun show() {
                defaultScope().launch(Dispatchers.Main) {
                    showFlyingPage(data, result)
                }
            }
        })
    }

    /**
     * 判断间隔时间
     */
    private fun isOverTimeInterval(result: AdvertClickRewardCheck, record: FlyingPageRecord): Boolean {
        // Converts seconds to milliseconds. With intervalTime 60 the interval is 60000, so a
        // record last shown 70000 ms ago passes and one shown 50000 ms ago fails.
        val interval = result.intervalTime * 1000
        val currentTimeMillis = System.currentTimeMillis()
        LogFactory.getLogger(LogConfig).d("FreeGlobalTimeRealtimeMonitoringUtil===","PlayFeedAdFlyPageView isOverTimeInterval currentTimeMillis=${currentTimeMillis} checkResult.hasChance=${result.hasChance} interval=${interval} preShowTime=${record.preShowTime}")
        if (currentTimeMillis - record.preShowTime >= interval) {
            // A new calendar day resets the daily count. Passing stamps preShowTime with the
            // current time, even if the caller then stops on showCount.
            if (!TimeUtil.isSameDay(record.preShowTime, currentTimeMillis)) {
                record.showCount = 0
            }
            record.preShowTime = currentTimeMillis
            return true
        }
        return false
    }

    private suspend fun showFlyingPage(data: Any?, checkResult: AdvertClickRewardCheck) {
        val topActivity = ActivityStack.topActivity()
        // Nothing is shown unless the player screen is on top and its task guide is hidden. A null
        // serverDataJson is passed as an empty string.
        if (topActivity != null && topActivity is MediaPlayerActivity) {
            if (!topActivity.isTaskGuideViewVisible()) {
                FlyingPageShowUtil.addPushHippyView(topActivity, checkResult.serverDataJson ?: "", data as? FlyHippyPageParam, 3)
            }
        }
    }
}
