/*
 * Decides whether to show a dialog offering an experience card for watching an ad, shown to
 * non-VIP global-free users while the player screen is on top. tryShowGiftExpCardDialog first runs
 * quick checks on the calling thread. It then starts a coroutine that applies the per-day limits,
 * reads the task list and switches to the main thread for showCard. showCard routes to the dialog
 * page and records the show time and daily count. A claim is recorded only when the subscribed
 * VIP-identity event arrives. Show info lives in SpHelper, with a cached copy in lastShowInfo.
 */
package dalsanex.ixrovik.listen.freeglobal

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.AppForegroundUtil
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.launchJob
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.lib.hippy.event.HippyUpdateVipIdentityEvent
import dalsanex.ixrovik.lib.hippy.ui.activity.HippyDialogActivity
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.GlobalFreeModeTimeActivity
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity
import dalsanex.ixrovik.listen.mediaplayer.utils.CoverUrlHelper
import logging.LogConfig
import logging.LogFactory
import kotlin.text.toIntOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.Calendar
import account.ServerTime
import player.PlayerManager
import remoteconfig.RemoteConfigUtils
import constants.ResourceIds
import router.ActionRouter
import storage.SpHelper
import task.TaskListRepository

/**
 * 类描述：全免看广告领取体验卡业务逻辑
 */
object GlobalFreeExpCard {

    private const val TAG = "GLOBAL_FREE_EXP_CARD_TAG"

    /**
     * Holds the time of the last claim, written only by saveGetTime from the event handler.
     */
    private const val KEY_SP_GET_TIME = "global_free_exp_card_get_time"
    /**
     * Holds a JSON object with showTime and showCount for the most recent dialog display.
     */
    private const val KEY_SP_SHOW_INFO = "global_free_exp_card_dialog_last_show_info"

    /**
     * Cache set only by saveLastShowInfo; until the first save, every getLastShowInfo call parses
     * the stored string again.
     */
    private var lastShowInfo: JSONObject? = null

    // ----------------- 业务逻辑x ------------------ //

    @JvmStatic
    fun registerEventBus() {
        // Guard needed because greenrobot EventBus throws when the same subscriber registers
        // twice, and showCard calls this on every display.
        if (EventBus.getDefault().isRegistered(this)) {
            return
        }
        EventBus.getDefault().register(this)
    }

    /**
     * Each cheap check logs its reason and returns; none of them touch stored show info.
     */
    @JvmStatic
    fun tryShowGiftExpCardDialog() {
        if (!isMediaPlayerForeground()) {
            logInfo("不显示全免看广告领取体验卡弹窗，因为当前不在播放器页面或不在前台")
            return
        }

        if (ServerTime.isVip()) {
            logInfo("不显示全免看广告领取体验卡弹窗，因为当前用户为vip用户！")
            return
        }

        if (ServerTime.hasExperienceCard()) {
            logInfo("不显示全免看广告领取体验卡弹窗，因为当前用户已持有体验卡")
            return
        }

        // Skips users who are not global-free, and users currently inside the free-mode window.
        if (!FreeGlobalManager.isGlobalFreeUser() || FreeGlobalManager.isInFreeModeWindow()) {
            logInfo("不显示全免看广告领取体验卡弹窗，因为当前用户非全免用户，或者用户处于topN内！")
            return
        }

        if (FreeGlobalManager.isHippyUnlockedToday()) {
            logInfo("不显示全免看广告领取体验卡弹窗，因为今日已解锁全免时长")
            return
        }

        if (isPopupLoadAdShowing()) {
            logInfo("不显示全免看广告领取体验卡弹窗，因为广告页面正在展示")
            return
        }

        if (isGiftModeTimeShowing()) {
            logInfo("不显示全免看广告领取体验卡弹窗，因为全免页面正在展示")
            return
        }

        // The stored-state checks and the task-list read run in a job on appScope; only showCard
        // is moved to Dispatchers.Main.
        appScope().launchJob {
            try {
                val lastShowTime = getLastShowTime()
                val isShowToday = isSameDay(lastShowTime)

                // The frequency limits apply only if the dialog was already shown today; a
                // first-ever show (lastShowTime 0, which falls in 1970) or a new day goes straight
                // to the task-list read.
                if (isShowToday) {
                    val lastGetTime = getLastGetTime()
                    // A claim made earlier today blocks all further displays that day.
                    val isGetToday = isSameDay(lastGetTime)
                    if (isGetToday) {
                        logInfo("不显示全免看广告领取体验卡弹窗，因为今天已经领取过体验卡,lastGetTime=$lastGetTime,lastShowTime=$lastShowTime")
                        return@launchJob
                    }

                    val showCount = getTodayShowCount()
                    // At most two displays per day: after the second, the stored count is 2 and
                    // the check fails.
                    if (showCount >= 2) {
                        logInfo("不显示全免看广告领取体验卡弹窗，因为今天显示弹窗次数达到上限,count=$showCount,lastShowTime=$lastShowTime")
                        return@launchJob
                    }

                    val interval = getShowIntervalMinutes()
                    val curTime = System.currentTimeMillis()
                    // With the default interval of 30, the gap must reach 1,800,000 ms; a show at
                    // 10:00 blocks 10:20 but allows 10:31.
                    if (curTime - lastShowTime < interval * 60 * 1000) {
                        logInfo("不显示全免看广告领取体验卡弹窗，因为不满足弹窗间隔限制，interval=$interval,lastShowTime=$lastShowTime,curTime=$curTime")
                        return@launchJob
                    }
                }

                val taskListData = getTaskListData()
                // getTaskListData has already logged why it returned null or empty.
                if (taskListData.isNullOrEmpty()) return@launchJob
                withContext(Dispatchers.Main) {
                    showCard(taskListData)
                }
            } catch (e: Exception) {
                // Exceptions end the job after being logged; nothing is shown or saved.
                logError("尝试显示全免看广告领取体验卡弹窗发生异常:" + GsonUtils.getStackTraceString(e))
            }
        }
    }

    /**
     * Returns the serialized "data" object, but only when status is 0 and the first task has at
     * least one subtask; any other case gives null.
     */
    private fun getTaskListData(): String? {
        val resultData = TaskListRepository.getTaskListResult()
        if (resultData.isNullOrEmpty()) {
            logError("不显示全免看广告领取体验卡弹窗，获取任务列表失败")
            return null
        }

        try {
            val resultJson = JSONObject(resultData)
            val status = resultJson.opt("status")
            // opt returns the raw value, so status passes only when it is numeric 0; a missing key
            // gives null and fails.
            if (status != 0) {
                logError("不显示全免看广告领取体验卡弹窗，获取任务列表失败,status=$status")
                return null
            }

            val data = resultJson.optJSONObject("data")
            val tasks = data?.optJSONArray("tasks")
            // Only the first task's subtasks are checked; later tasks are not inspected.
            val firstTaskSubtasks = tasks?.optJSONObject(0)?.optJSONArray("subtasks")
            if (data == null || tasks == null || firstTaskSubtasks == null || firstTaskSubtasks.length() <= 0) {
                logError("不显示全免看广告领取体验卡弹窗，因为服务器没有返回任务列表")
                return null
            }

            return resultJson.optString("data")
        } catch (e: Exception) {
            logError("不显示全免看广告领取体验卡弹窗，解析任务列表Json数据失败")
            return null
        }
    }

    /**
     * Shows nothing, and records nothing, when no item is playing or the item is a music radio or
     * ranking track.
     */
    private fun showCard(jsonData: String) {
        // 0. 当前没有播放资源或播放的资源为音乐则不显示
        val curMusicItem = PlayerManager.getInstance().getPlayerController()?.getCurrentMusicItem()
        if (curMusicItem == null || curMusicItem.isNewMusicRadioType || curMusicItem.isRankMusicType) {
            logInfo("不显示全免看广告领取体验卡弹窗，因为当前播放的资源为音乐")
            return
        }
        // 1. 获取播放器章节信息
        val curAudioItem = CoverUrlHelper.toResourceChapterItem(curMusicItem) ?: return

        val entityId = getChapterParentId(curAudioItem)
        val entityType = getEntityType(curAudioItem)
        val entityName = curAudioItem.parentName.orEmpty()

        // 2. 显示弹窗（同时注册事件总线，监听会员身份更新事件）
        registerEventBus()

        // Route 100001 opens the dialog page; the entity type getEntityType gives for a music
        // radio (6) is sent as 1, because only 2 passes through unchanged.
        ActionRouter.getInstance()
                .build(100001)
                .withString("pageType", "dialog")
                .withString("pageName", "popupFMExperienceCard")
                .withInt("entityType", if (entityType == 2) 2 else 1)
                .withLong("entityId", entityId)
                .withString("entityName", entityName)
                .withString("traceId", "")
                .withString("taskListInfo", jsonData)
                .navigation()

        logInfo("显示全免看广告领取体验卡弹窗")
        // 3. 保存展示时间戳和当日展示次数
        val showCount = getTodayShowCount() + 1
        val showTime = System.currentTimeMillis()
        saveLastShowInfo(showTime, showCount)
    }

    // 播放器相关-----
    private fun isMediaPlayerForeground(): Boolean {
        // 应用处于前台且当前页面为播放器页面
        return AppForegroundUtil.isAppForeground() && AppForegroundUtil.getTopActivityName() == MediaPlayerActivity::class.java.name
    }

    private fun isGiftModeTimeShowing(): Boolean {
        return ActivityStack.getTopActivity() is GlobalFreeModeTimeActivity
    }

    /**
     * 获取章节资源主内容id
     */
    private fun getChapterParentId(item: ResourceChapterItem?): Long {
        // A music-radio item or a null item yields 0; otherwise the item's parentId is used.
        return if (item != null && item.isMusicRadioType) 0 else item?.parentId ?: 0L
    }

    /**
     * 获取章节资源的实体类型
     */
    private fun getEntityType(item: ResourceChapterItem?): Int {
        // Returns 6 for a music radio, 2 when parentType is 2, and 1 otherwise, including for
        // null.
        if (item != null && item.isMusicRadioType) {
            return 6
        }
        return if (item?.parentType == 2) 2 else 1
    }

    /**
     * 广告弹窗是否正在展示
     */
    private fun isPopupLoadAdShowing(): Boolean {
        // The ad dialog is recognized by the "popupLoadAd" pageName argument of the Hippy fragment
        // in the top activity.
        val activity = ActivityStack.getTopActivity()
        if (activity is HippyDialogActivity) {
            val fragment = activity.hippyCommonFragment
            val pageName = fragment?.arguments?.getString("pageName")
            if (pageName == "popupLoadAd") {
                return true
            }
        }
        return false
    }

    // -----------------

    private fun getShowIntervalMinutes(): Int {
        // A missing or non-numeric remote value falls back to 30 minutes.
        val intervalStr = RemoteConfigUtils.getParam(AppContextHolder.getContext(), ResourceIds.EXP_CARD_DIALOG_INTERVAL)
        val intervalInt = intervalStr?.toIntOrNull()
        return intervalInt ?: 30
    }

    private fun getLastShowTime(): Long {
        val info = getLastShowInfo()
        // Returns 0 when no info is stored, and the callers treat 0 as never shown.
        return info?.optLong("showTime") ?: 0L
    }

    /**
     * A stored count is trusted only if its showTime is today, so daily counts reset without being
     * cleared.
     */
    private fun getTodayShowCount(): Int {
        val lastShowTime = getLastShowTime()
        if (lastShowTime == 0L) {
            return 0
        }
        if (!isSameDay(lastShowTime)) {
            return 0
        }
        val info = getLastShowInfo()
        return info?.optInt("showCount") ?: 0
    }

    private fun getLastShowInfo(): JSONObject? {
        if (lastShowInfo != null) {
            return lastShowInfo
        }

        // An empty or unparsable stored string returns null and is treated as never shown.
        val infoStr = SpHelper.getString(KEY_SP_SHOW_INFO, "")
        if (infoStr.isNullOrEmpty()) {
            return null
        }

        return try {
            JSONObject(infoStr)
        } catch (e: Exception) {
            null
        }
    }

    private fun getLastGetTime(): Long {
        return SpHelper.getLong(KEY_SP_GET_TIME, 0L)
    }

    // ————————————— 接收EventBus事件：领取体验卡成功后保存时间戳 ————————————— //

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHippyUpdateVipIdentityEvent(event: HippyUpdateVipIdentityEvent) {
        // Only source 1 counts as a claim; events from other sources are ignored.
        if (event.source == 1) {
            saveGetTime(System.currentTimeMillis())
        }
    }

    private fun saveLastShowInfo(showTime: Long, showCount: Int) {
        val info = JSONObject()
        info.put("showTime", showTime)
        info.put("showCount", showCount)
        // The cache is set before the write, so later reads in the same process skip storage.
        lastShowInfo = info
        val infoStr = info.toString()
        SpHelper.putString(KEY_SP_SHOW_INFO, infoStr)
        logInfo("保存全免看广告领取体验卡弹窗信息:$info")
    }

    private fun saveGetTime(getTime: Long) {
        SpHelper.putLong(KEY_SP_GET_TIME, getTime)
        logInfo("保存全免看广告领取体验卡时间戳:$getTime")
    }

    /**
     * Both year and day-of-year must match, because day-of-year alone would also match the same
     * date in another year.
     */
    private fun isSameDay(time: Long): Boolean {
        val curYearDay = GsonUtils.getCurrentDayOfYear()
        val yearDay = GsonUtils.getDayOfYear(time)
        val curYear = Calendar.getInstance().get(Calendar.YEAR)
        val year = Calendar.getInstance().apply { timeInMillis = time }.get(Calendar.YEAR)
        return year == curYear && yearDay == curYearDay
    }

    /**
     * Writes to the free-global logger unless told otherwise; logError below follows the same rule
     * at error level.
     */
    private fun logInfo(content: String, isFreeGlobalLog: Boolean = true) {
        if (isFreeGlobalLog) {
            LogFactory.getFreeGlobalLogger(LogConfig.DEFAULT).d(TAG, content)
        } else {
            LogFactory.getDefaultLogger(LogConfig.DEFAULT).d(TAG, content)
        }
    }

    private fun logError(content: String, isFreeGlobalLog: Boolean = true) {
        if (isFreeGlobalLog) {
            LogFactory.getFreeGlobalLogger(LogConfig.DEFAULT).e(TAG, content)
        } else {
            LogFactory.getDefaultLogger(LogConfig.DEFAULT).e(TAG, content)
        }
    }

}
