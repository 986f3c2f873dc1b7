/*
 * Watches a global free-listening user's consumed and remaining free time and decides when a
 * flying page (record type 2) may be shown. tryStartProgressCheck runs a chain of user and mode
 * checks, then on the app scope compares both times with limits read lazily from remote config. On
 * the main thread it either shows the page at once when the app is in the foreground, or sets one
 * of two flags when it is in the background. isLimitReached reports those flags while
 * backgrounded, and dismissFlyingPage later turns them into a broadcast code, marks the record
 * shown and clears them.
 */
package dalsanex.ixrovik.listen.freeglobal

import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.AppForegroundUtil
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.baseutil.utils.DialogManager
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.commonlib.book.data.SplashPageInfo
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.home.utils.AudioBroadcastRecorder
import dalsanex.ixrovik.listen.mediaplayer.utils.GlobalFreeUtils
import dalsanex.ixrovik.listen.tmepush.FlyingPageShowUtil
import dalsanex.ixrovik.mediaplayer.AudioBroadcastHelper
import com.google.gson.reflect.TypeToken
import json.JsonSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogConfig
import logging.LogFactory
import player.PlayerManager
import remoteconfig.RemoteConfigUtils
import servertime.ServerTime

/**
 * Process-wide singleton, so the two flags and the cached config list persist across checks until
 * resetFlags runs or the list is reloaded.
 */
object FreeGlobalTimeRealtimeMonitoringUtil {

    /**
     * Set only while backgrounded, when the consumed-time page is allowed; read by isLimitReached
     * and dismissFlyingPage and cleared by resetFlags.
     */
    private var consumeOver30m = false
    /**
     * Counterpart for remaining time; when both flags are set, dismissFlyingPage gives this one
     * priority.
     */
    private var leftLess60m = false

    // 标记重复执行
    @Volatile
    private var executing = false

    //获取配置参数中的时长
    private var splashPageInfoList: List<SplashPageInfo>? = null

    /**
     * 是否触发任一条件
     */
    fun isLimitReached(): Boolean {
        // Returns false whenever the app is in the foreground, even if a flag was set earlier
        // while backgrounded.
        if (AppForegroundUtil.isForeground()) {
            //前台
            return false
        }
        return leftLess60m || consumeOver30m
    }

    /**
     * 重置
     */
    fun resetFlags() {
        leftLess60m = false
        consumeOver30m = false
    }

    /**
     * 消耗超过30分钟能否展示飞页，并记录
     */
    private suspend fun checkConsumeMore30m(pageInfo: SplashPageInfo): Boolean {
        // Both checks read and save the same record type 2, so whatever shouldShowRecord tracks
        // there is shared by the two conditions.
        val flyingPageRecord = FlyingPageShowUtil.getOrCreateRecord(2)
        if (FlyingPageShowUtil.shouldShowRecord(pageInfo, flyingPageRecord)) {
            //可以展页
            LogFactory.getLogger(LogConfig)
                .d("FreeGlobalTimeRealtimeMonitoringUtil", "consumeMore30m foreground=" + AppForegroundUtil.isForeground())
            // Backgrounded: only remember the condition so dismissFlyingPage can act on it later;
            // foregrounded: show the page now and clear both flags.
            if (!AppForegroundUtil.isForeground()) {
                consumeOver30m = true
            } else {
                FlyingPageShowUtil.addPushHippyViewAndSaveRecord(pageInfo, flyingPageRecord)
                resetFlags()
            }
            // True means the condition was handled, either shown or flagged, which lets the caller
            // clear executing.
            return true
        }
        return false
    }

    /**
     * 剩余时长能否展示飞页，并记录
     */
    private suspend fun checkLeftLess60m(pageInfo: SplashPageInfo): Boolean {
        // Same flow as checkConsumeMore30m, but it sets leftLess60m instead.
        val flyingPageRecord = FlyingPageShowUtil.getOrCreateRecord(2)
        if (FlyingPageShowUtil.shouldShowRecord(pageInfo, flyingPageRecord)) {
            //可以展页
            LogFactory.getLogger(LogConfig)
                .d("FreeGlobalTimeRealtimeMonitoringUtil", "leftLess60m foreground=" + AppForegroundUtil.isForeground())
            if (!AppForegroundUtil.isForeground()) {
                leftLess60m = true
            } else {
                FlyingPageShowUtil.addPushHippyViewAndSaveRecord(pageInfo, flyingPageRecord)
                resetFlags()
            }
            return true
        }
        return false
    }

    /**
     * 尝试启动播放进度回调检查
     */
    fun tryStartProgressCheck() {
        // 儿童类型电台屏蔽飞页
        if (PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem()?.isChildrenRadioType() == true) {
            LogFactory.getLogger(LogConfig).d("FreeGlobalTimeRealtimeMonitoringUtil", "儿童电台播放期间，屏蔽该飞页")
            return
        }
        // Keeps a second coroutine from starting while one is still evaluating; it is set just
        // before launch and cleared on every exit path of the coroutine.
        if (executing) {
            LogFactory.getLogger(LogConfig).d("FreeGlobalTimeRealtimeMonitoringUtil", "正在执行...")
            return
        }
        if (!FreeGlobalManager.isGlobalFreeUser()) {
            return
        }
        if (FreeGlobalManager.isFreeModeActiveUser()) {
            return
        }
        // 剩余的解锁次数是否大于0
        val remainingTodayCount = FreeGlobalManager.remainingTodayCount
        if (remainingTodayCount <= 0) {
            LogFactory.getLogger(LogConfig)
                .d("FreeGlobalTimeRealtimeMonitoringUtil", "没有解锁次数了")
            return
        }
        // 是否还需等待下次广告解锁
        if (FreeGlobalManager.getMillisToNextUnlock() > 0L) {
            LogFactory.getLogger(LogConfig)
                .d("FreeGlobalTimeRealtimeMonitoringUtil", "未到下次广告解锁的时间")
            return
        }
        // 是否开通了青少年模式
        if (DeviceUtil.isTeenagerMode()) {
            LogFactory.getLogger(LogConfig)
                .d("FreeGlobalTimeRealtimeMonitoringUtil", "青少年模式已打开")
            return
        }
        // 全天畅听或阶段三屏蔽飞页
        if (FreeGlobalManager.isFreeListenAllDay || FreeGlobalManager.isEnterFreeModePhaseThree()) {
            LogFactory.getLogger(LogConfig)
                .d("FreeGlobalTimeRealtimeMonitoringUtil", "当前处于全天畅听或阶段三，屏蔽该飞页")
            return
        }
        // Set before launching, so a call that arrives before the coroutine starts is still
        // rejected.
        executing = true
        launchTask(appScope()) {
            // When server time reports free mode active, the guard is released and nothing is
            // checked or shown.
            if (isFreeModeActive()) {
                executing = false
                return@launchTask
            }
            // 当前可用剩余时长
            val leftTime = FreeGlobalManager.getRemainingFreeMillis()
            // 已消耗的毫秒数
            val consumeTime =
                FreeGlobalManager.unlockTotalTime * 1000L - leftTime

            // 消耗超过30分钟
            val thirtyMinutesMs = 30 * 60 * 1000
            val consumeOver30mInfo = findPageInfo("consume_time")
            // conditionTime is in minutes. Example: unlockTotalTime 3600 gives 3,600,000 ms; with
            // leftTime 1,200,000 ms, consumeTime is 2,400,000 ms (40 min), above the default
            // 1,800,000 ms. A conditionTime of 45 raises the limit to 2,700,000 ms.
            val limitMs = if (consumeOver30mInfo?.conditionTime ?: 0 > 0) {
                consumeOver30mInfo?.conditionTime!! * 60 * 1000
            } else {
                thirtyMinutesMs
            }
            LogFactory.getLogger(LogConfig).d(
                "FreeGlobalTimeRealtimeMonitoringUtil",
                "playProgressChange consumeTime=$consumeTime thirtyMinutesMs=$thirtyMinutesMs limitMs=$limitMs"
            )
            if (consumeTime > limitMs) {
                withContext(Dispatchers.Main) {
                    // Without a consume_time config entry there is nothing to show, even though
                    // the limit was passed.
                    if (consumeOver30mInfo == null) {
                        return@withContext
                    }
                    if (checkConsumeMore30m(consumeOver30mInfo)) {
                        executing = false
                    }
                }
            }

            // 剩余时长不足xx分钟
            val oneOurMs = 30 * 60 * 1000
            val limitLeftTimeInfo = findPageInfo("left_time")
            // The default is also 30 minutes when left_time has no positive conditionTime;
            // conditionTime 60 gives 3,600,000 ms, so any leftTime under an hour qualifies.
            val limitLeftMs = if (limitLeftTimeInfo?.conditionTime ?: 0 > 0) {
                limitLeftTimeInfo?.conditionTime!! * 60 * 1000
            } else {
                oneOurMs
            }
            LogFactory.getLogger(LogConfig).d(
                "FreeGlobalTimeRealtimeMonitoringUtil",
                "playProgressChange leftTime=$leftTime oneOurMs=$oneOurMs limitLeftMs=$limitLeftMs"
            )
            // Runs even if the consumed check already fired, so in the background both flags can
            // end up set.
            if (leftTime < limitLeftMs) {
                withContext(Dispatchers.Main) {
                    if (limitLeftTimeInfo == null) {
                        return@withContext
                    }
                    if (checkLeftLess60m(limitLeftTimeInfo)) {
                        executing = false
                    }
                }
            }
            // Reached on every path that did not return early, freeing the guard for the next
            // tryStartProgressCheck.
            executing = false
        }
    }

    private fun isFreeModeActive(): Boolean = ServerTime.isFreeModeActive()

    /**
     * 获取配置的飞页显示条件
     */
    private fun loadPageInfoList(): List<SplashPageInfo>? {
        val splashPageInfoListStr =
            RemoteConfigUtils.getParam(AppContextHolder.getContext(), "param_flying_page_info_list")
        // The !! makes a null config value throw; an empty string yields null, so findPageInfo
        // tries loading again on its next call.
        return if (splashPageInfoListStr!!.length > 0) {
            val splashPageInfoList = JsonSerializer().fromJson(
                splashPageInfoListStr,
                object : TypeToken<List<SplashPageInfo>>() {}.type
            ) as List<SplashPageInfo>?
            LogFactory.getLogger(LogConfig).d(
                "FreeGlobalTimeRealtimeMonitoringUtil",
                "getSplashPageInfo splashPageInfo=" + GsonUtils.toJson(
                    splashPageInfoList
                )
            )
            splashPageInfoList
        } else {
            null
        }
    }

    /**
     * 获取指定pageType的
     */
    private fun findPageInfo(pageType: String): SplashPageInfo? {
        // Reloads from remote config whenever the cache is null or empty, then keeps the first
        // non-empty parsed list for the life of the process.
        if (splashPageInfoList.isNullOrEmpty()) {
            splashPageInfoList = loadPageInfoList()
        }
        // Returns the first entry whose pageType matches; later entries with the same type are
        // ignored.
        val find = splashPageInfoList?.filter { it?.pageType == pageType }
        return if (find.isNullOrEmpty()) {
            null
        } else {
            find[0]
        }
    }

    /**
     * 展示飞页
     */
    fun dismissFlyingPage(isOCallback: Boolean, callback: ((status: Boolean) -> Unit)?) {
        // 消耗超过30分钟 - 需要回调0关闭
        val showCode = if (leftLess60m) {
            // leftLess60m is checked first, so when both flags are set the code is 13.
            13
        } else if (consumeOver30m) {
            12
        } else {
            null
        }
        val pageType = if (consumeOver30m || leftLess60m) {
            2
        } else {
            -1
        }
        // With no flag set there is nothing to broadcast, and the callback simply receives
        // isOCallback.
        showCode?.let { it ->
            if (pageType != -1) {
                FlyingPageShowUtil.markRecordShown(FlyingPageShowUtil.getOrCreateRecord(pageType))
            }
            // For code 12 with isOCallback, the callback gets true and the method returns before
            // resetFlags, so consumeOver30m stays set.
            if (isOCallback && showCode == 12) {
                callback?.invoke(isOCallback)
                return
            }
            // FreeGlobalBroadcastCallback later drives the dialog and the caller's callback; the
            // flags are cleared right after the broadcast is started.
            AudioBroadcastHelper.playBroadcast(it, false, FreeGlobalBroadcastCallback(callback))
            //重置
            resetFlags()
        } ?: callback?.invoke(isOCallback)
    }

    class FreeGlobalBroadcastCallback(private val callback: ((status: Boolean) -> Unit)?) :
        AudioBroadcastHelper.BroadcastCallback() {
        override fun onStart(broadcastCode: Int?) {
            super.onStart(broadcastCode)
            // When the broadcast starts, its code is recorded and a retain dialog is queued under
            // this object's class name, to be shown on the top activity when DialogManager runs
            // it.
            AudioBroadcastRecorder.record(broadcastCode)
            DialogManager.enqueue(
                FreeGlobalTimeRealtimeMonitoringUtil::class.java.name,
                FreeGlobalShowCallback()
            )
        }

        override fun onComplete(completed: Boolean) {
            // Always reports false to the caller, whatever completed says.
            callback?.invoke(false)
        }

        class FreeGlobalShowCallback : DialogManager.ShowCallback {
            override fun show() {
                GlobalFreeUtils.showRetainDialog(ActivityStack.getTopActivity(), false, 0)
            }
        }
    }
}
