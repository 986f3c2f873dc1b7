/*
 * Decides whether the online earning floating window may be shown and publishes earning, time,
 * login and sign-in changes through LiveData. It reads remote config, an A/B module, the account
 * and the key-value store. It also keeps a streak of consecutive days with a completed coin task,
 * which switches on a daily earning sound, and converts between Integral and TaskConfig models.
 * Play time and points are read from PlayTaskManager. refreshSwitches must run first, because
 * shouldShowEarningWindow, bubbleTipText and isEarningAbtUserChanged read the fields it sets, and
 * until then those fields hold their defaults.
 */
package dalsanex.ixrovik.listen.earning

import android.app.Activity
import android.content.Context
import android.util.Pair
import android.view.View
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.abtestlib.util.AbtestManager
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.basedata.model.Integral
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DateUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.RequestUrlUtils
import dalsanex.ixrovik.baseutil.utils.globalScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.home.server.AppEntranceConfigHelper
import dalsanex.ixrovik.home.utils.MiniBarHelper
import dalsanex.ixrovik.listen.account.model.TaskConfigData
import dalsanex.ixrovik.listen.account.server.AccountServer
import dalsanex.ixrovik.listen.book.server.ServerInterface
import dalsanex.ixrovik.listen.common.utils.RequestHelper
import dalsanex.ixrovik.listen.earning.model.OnlineEarningAbtAudioParam
import dalsanex.ixrovik.listen.earning.model.OnlineEarningTaskListData
import dalsanex.ixrovik.listen.earning.utils.EarningLog
import dalsanex.ixrovik.listen.earning.widget.BaseEarningSuspendView
import dalsanex.ixrovik.listen.earning.widget.OnlineEarningSuspendView
import dalsanex.ixrovik.listen.earning.widget.OnlineEarningSuspendViewV2
import dalsanex.ixrovik.listen.mediaplayer.PlayTaskManager
import dalsanex.ixrovik.pro.R
import com.google.gson.reflect.TypeToken
import com.tencent.mtt.hippy.common.HippyMap
import json.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogConfig
import logging.LogFactory
import numbers.NumberParser
import org.json.JSONObject
import prefs.SpHelper
import remoteconfig.RemoteConfigUtils

/**
 * 在线赚金工具
 */
object OnlineEarningHelper {
    /**
     * Written into the udf_kv JSON by addSrcIdToParams under the key lr_src_id.
     */
    var lrSrcId = 0

    /**
     * Resolved once, when the object is first touched, and used by refreshTaskState for every
     * request.
     */
    val requestUrl: String = RequestUrlUtils.getRequestUrl(ServerInterface.EARNING_TASK_URL)

    /**
     * Both stay null until refreshSwitches loads them. A non-empty bubbleTipConfig replaces the
     * default tip text.
     */
    private var bubbleTipConfig: String? = null
    /**
     * Any non-empty value makes shouldShowEarningWindow return false.
     */
    private var viewInitSwitch: String? = null

    /** 在线赚金abt标签 */
    private var earningAbtUser = true

    /** 上一次获取到的abt标签，用于判断在线赚金abt标签是否有变化 */
    private var previousEarningAbtUser = true

    /**
     * Filled through postEarningCount, which uses postValue, so it can be called from any thread.
     */
    val earningCountData = MutableLiveData<Int>()

    /**
     * Holds a timestamp and a forcePause flag. checkZeroBalance also posts here when its result
     * flips.
     */
    val timeChangeData = MutableLiveData<Pair<Long, Boolean>>()

    /**
     * Only status 1 is ever posted here; other login statuses only reset the sign flag.
     */
    val loginStateData = MutableLiveData<Int>()

    /**
     * onSignStatusChanged posts to this from any thread. checkUserSignStatus sets it directly on
     * the main thread.
     */
    val signStatusData = MutableLiveData<Int>()

    /**
     * 用户是否已签到，签到状态为1时置为true，登录态变化时重置为false
     */
    @Volatile
    private var isSignedByUser = false

    /**
     * Null means the A/B module has not been read yet. After the first read the value is kept for
     * the life of the process.
     */
    @Volatile
    private var bubbleGuidanceCache: Boolean? = null

    /**
     * Set to false through setRestoreZeroShown to hide the window until resetRestoreZero runs.
     */
    private var showRestoreZero = true

    /**
     * Last reported result of checkZeroBalance, so listeners are notified only on a change and not
     * on every call.
     */
    @Volatile
    private var zeroBalanceState = false

    /**
     * Counts the balance as zero only by play time when the player is restricted or the user is
     * logged out; otherwise the result is always true. For example, when logged in and not
     * restricted with 500 ms played, the result is true, and a time change is posted with
     * forcePause false if the previous state was false.
     */
    fun checkZeroBalance(): Boolean {
        val sum = playTimeSum
        val zero = if (isPlayerRestricted || !AccountManager.isLogin()) sum == 0L else true
        if (zeroBalanceState != zero) {
            zeroBalanceState = zero
            postTimeChange(System.currentTimeMillis(), false)
        }
        return zero
    }

    fun refreshSwitches() {
        // The previous value must be saved before the overwrite, so isEarningAbtUserChanged
        // compares the last two refreshes. On the first call it compares against the default true.
        previousEarningAbtUser = earningAbtUser
        earningAbtUser = checkAccountEarning()
        bubbleTipConfig = RemoteConfigUtils.getString(AppContextHolder.getContext(), "onlineEarningBubbleTip")
        viewInitSwitch = RemoteConfigUtils.getString(AppContextHolder.getContext(), "onlineEarningViewInitSwitch")
    }

    fun shouldShowEarningWindow(): Boolean {
        val curSwitch = KeyValueStore.getInstance().getBoolean(KeyValueStore.Keys.earningSwitch, true)
        LogFactory.getLogger(LogConfig.bridge).debug("LrLog_Online_Earning", "shouldShowEarningWindowForRestoreZero: $showRestoreZero")
        EarningLog.log("判断悬浮展示：needAddEarningViewStr=${viewInitSwitch} curSwitch=${curSwitch} isEarningAbtUser=${isEarningAbtUser} entrance=${AppEntranceConfigHelper.isEarningSwitchOpen()} shouldShowEarningWindowForRestoreZero=$showRestoreZero gap=${isWithinGapDays}")
        // All six conditions must hold: no view-init config, the stored switch (default true), the
        // A/B user flag, the entrance switch, restore-zero not dismissed, and not inside the gap
        // days.
        return viewInitSwitch.isNullOrEmpty() && curSwitch && isEarningAbtUser && AppEntranceConfigHelper.isEarningSwitchOpen() && showRestoreZero && !isWithinGapDays
    }

    fun isEarningViewShown(activity: Activity): Boolean {
        // Casts the decor view to FrameLayout, so this throws if the window's decor view is a
        // different type.
        val earningView = (activity.window.decorView as FrameLayout).findViewWithTag<View>("earning_suspend_view")
        // Returns false when no view carries the tag or the tagged view is not a
        // BaseEarningSuspendView.
        return (earningView as? BaseEarningSuspendView)?.isExpansionPanelShown() == true
    }

    fun onLoginStatusChanged(status: Int) {
        // Cleared so that the next checkUserSignStatus result is not suppressed by a sign-in from
        // the previous account.
        isSignedByUser = false
        EarningLog.log("登录态变化：$status")
        if (status == 1) {
            loginStateData.postValue(status)
        }
    }

    fun onCoinReceived() {
        LogFactory.getTaggedLogger(LogConfig.bridge).debug("LrLog_OnlineEarningHelper", "receiverOnlineEarning:金币领取，重置相关参数")
        // Receiving coins restarts the streak from the beginning.
        resetContinuousTask()
    }

    fun postEarningCount(count: Int) {
        earningCountData.postValue(count)
    }

    fun postTimeChange(time: Long, forcePause: Boolean) {
        timeChangeData.postValue(Pair(time, forcePause))
    }

    fun setRestoreZeroShown(show: Boolean) {
        showRestoreZero = show
    }

    fun resetRestoreZero() {
        showRestoreZero = true
        // Writing -1 here makes isWithinGapDays return false until a close version is stored
        // again.
        KeyValueStore.getInstance().putLong("pref_key_earning_float_window_close_version", -1)
    }

    val isWithinGapDays: Boolean
        /** 判断是否处于配置的间隔天数内 */
        get() {
            // The window stays hidden for gapDay days after the day version stored at close. For
            // example, with gapDay 3 and a stored version of 100, versions 101 and 102 give true,
            // and 103 gives false.
            val gapDay = ChildModeUtils.predictGapDay()
            if (gapDay <= 0) {
                LogFactory.getLogger(LogConfig.bridge).debug("LrLog_Online_Earning", "predictGapDay <= 0")
                return false
            }
            val lastDayVersion = KeyValueStore.getInstance().getLong("pref_key_earning_float_window_close_version", -1)
            // -1 is the value written by resetRestoreZero and the default for a missing key, so
            // this case means nothing is suppressed.
            if (lastDayVersion < 0) {
                LogFactory.getLogger(LogConfig.bridge).debug("LrLog_Online_Earning", "lastDayVersion < 0")
                return false
            }
            val currentDayVersion: Long = DensityUtil.getDayVersion(1)
            LogFactory.getLogger(LogConfig.bridge).debug("LrLog_Online_Earning", "currentDayVersion: $currentDayVersion, lastDayVersion: $lastDayVersion")
            return currentDayVersion - lastDayVersion < gapDay
        }

    fun addSrcIdToParams(params: MutableMap<String, String>) {
        // Parses the existing udf_kv JSON into a map, adds lr_src_id and writes the JSON back. If
        // the parser yields null at either step, params is left unchanged.
        val udfKv = JsonParser().fromJson(params["udf_kv"], HashMap<String, Any>().javaClass)
        if (udfKv == null) return
        udfKv["lr_src_id"] = lrSrcId
        val udfKvJson = JsonParser().toJson(udfKv)
        if (udfKvJson == null) return
        params["udf_kv"] = udfKvJson
    }

    fun createShakeAnimation(counts: Int, delay: Long): Animation {
        // Moves the view vertically between -3 and 2 in absolute units, with no horizontal motion.
        val shakeAnimation: Animation =
            TranslateAnimation(
                0f,
                0f,
                -3f,
                2f
            )
        // The cycle interpolator repeats the swing counts times within the 500 ms duration. For
        // example, counts 3 gives three up-and-down shakes, starting after delay milliseconds.
        val cycleInterpolator = CycleInterpolator(counts.toFloat())
        shakeAnimation.setInterpolator(cycleInterpolator)
        shakeAnimation.duration = 500
        shakeAnimation.startOffset = delay
        return shakeAnimation
    }

    val isBubbleGuidanceEnabled: Boolean
        /**
         * 判断气泡强引导任务是否命中实验
         */
        get() {
            if (bubbleGuidanceCache == null) {
                // Module 407 is read once. A parsed Style that is non-zero enables the guidance,
                // while a missing or zero Style, or missing mapParams, disables it.
                val module = AbtestManager.getInstance().getModuleKey(407L, "wzBubbleGuidance")
                bubbleGuidanceCache = if (module?.mapParams != null) {
                    LogFactory.getLogger(LogConfig.bridge).debug("LrLog_OnlineEarningHelper", "命中实验：${NumberParser.parseInt(module.mapParams["Style"], 0)}")
                    NumberParser.parseInt(module.mapParams["Style"], 0) != 0
                } else {
                    LogFactory.getLogger(LogConfig.bridge).debug("LrLog_OnlineEarningHelper", "未命中实验")
                    false
                }
            }
            return bubbleGuidanceCache!!
        }

    fun setPlayerPosition(position: Long) {
        PlayTaskManager.instance().setPlayerPosition(position)
    }

    fun onFloatingBallStatusUpdate(params: HippyMap?) {
        LogFactory.getLogger(LogConfig.bridge).debug("LrLog_Online_Earning", "updateFloatingBallStatus params=$params")
    }

    fun refreshTaskState(trackId: Long, state: Int) {
        // Fetches the task list and, in the callback, marks entries of the parsed response whose
        // subTaskId equals trackId.
        RequestHelper.request(requestUrl, object : TypeToken<DataResult<OnlineEarningTaskListData>>() {}) { entityResult ->
            updateTaskState(trackId, state, entityResult)
        }
    }

    private fun updateTaskState(trackId: Long, state: Int, entityResult: DataResult<OnlineEarningTaskListData>?) {
        entityResult ?: return
        val taskListData = entityResult.data
        taskListData ?: return
        // The same match is applied to all three lists, and null lists or null entries are
        // skipped.
        taskListData.config?.forEach { config ->
            if (config?.subTaskId == trackId) {
                config.state = state
            }
        }
        taskListData.continuousMusicConfig?.forEach { config ->
            if (config?.subTaskId == trackId) {
                config.state = state
            }
        }
        taskListData.albumAndMusicConfig?.forEach { config ->
            if (config?.subTaskId == trackId) {
                config.state = state
            }
        }
    }

    /**
     * Keeps a streak of days on which a coin task was completed. A stored time of -1 means no
     * streak yet. When gapDay is 0, the same-day and consecutive-day checks are skipped, so every
     * call adds a day and turns the sound on.
     */
    fun completeIntegralTask() {
        val lastTaskTime = KeyValueStore.getInstance().getLong(KeyValueStore.Keys.lastIntegralCompleteTime, -1)
        val gapDay = this.gapDay
        if (lastTaskTime == -1L) {
            LogFactory.getTaggedLogger(LogConfig.bridge).debug("LrLog_OnlineEarningHelper", "completeIntegralTask:第一次完成金币任务")
            KeyValueStore.getInstance().putLong(KeyValueStore.Keys.lastIntegralCompleteTime, System.currentTimeMillis())
            if (gapDay == 0) {
                KeyValueStore.getInstance().putBoolean(KeyValueStore.Keys.dailyEarningSound, true)
            }
            return
        }

        val currentTimeMillis = System.currentTimeMillis()
        // A second completion on the same day does not extend the streak.
        if (DateUtils.isSameDay(currentTimeMillis, lastTaskTime) && gapDay != 0) {
            LogFactory.getTaggedLogger(LogConfig.bridge).debug("LrLog_OnlineEarningHelper", "completeIntegralTask:为同一天完成的金币任务，不在往下执行")
            return
        }

        // A missed day resets the streak. The reset stores -1 as the time, so the next completion
        // is handled as a first one.
        if (!DateUtils.isContinuousDay(currentTimeMillis, lastTaskTime) && gapDay != 0) {
            LogFactory.getTaggedLogger(LogConfig.bridge).debug("LrLog_OnlineEarningHelper", "completeIntegralTask:非连续天，重置相关参数")
            resetContinuousTask()
            return
        }
        LogFactory.getTaggedLogger(LogConfig.bridge).debug("LrLog_OnlineEarningHelper", "completeIntegralTask:是连续天,连续天累加")
        // For example, with gapDay 3, the second day makes days 2 (2 - 3 < 1, no sound), and the
        // fourth consecutive day makes days 4 (4 - 3 = 1), which turns the daily sound on.
        var days = KeyValueStore.getInstance().getInt(KeyValueStore.Keys.continuousIntegralDays, 1)
        days += 1
        KeyValueStore.getInstance().putInt(KeyValueStore.Keys.continuousIntegralDays, days)
        KeyValueStore.getInstance().putLong(KeyValueStore.Keys.lastIntegralCompleteTime, System.currentTimeMillis())
        if (days - gapDay >= 1) {
            LogFactory.getTaggedLogger(LogConfig.bridge).debug("LrLog_OnlineEarningHelper", " completeIntegralTask:连续天大于N天，则每天播放一次网赚提示音")
            KeyValueStore.getInstance().putBoolean(KeyValueStore.Keys.dailyEarningSound, true)
        }
    }

    fun resetContinuousTask() {
        // These values are the start state that completeIntegralTask expects: a time of -1, a
        // count of 1 and the sound off.
        KeyValueStore.getInstance().putLong(KeyValueStore.Keys.lastIntegralCompleteTime, -1)
        KeyValueStore.getInstance().putInt(KeyValueStore.Keys.continuousIntegralDays, 1)
        KeyValueStore.getInstance().putBoolean(KeyValueStore.Keys.dailyEarningSound, false)
    }

    /**
     * Overloads are generated for Java callers. pageId is applied only to the V2 view chosen when
     * bubble guidance is enabled.
     */
    @JvmOverloads
    fun createSuspendView(context: Context, pageId: String? = null): BaseEarningSuspendView {
        return if (isBubbleGuidanceEnabled) OnlineEarningSuspendViewV2(context).apply {
            this.pageId = pageId
        } else OnlineEarningSuspendView(context)
    }

    fun toTaskConfigs(integrals: List<Integral?>?): List<OnlineEarningTaskListData.TaskConfig> {
        val result = mutableListOf<OnlineEarningTaskListData.TaskConfig>()
        // Null entries are skipped. integralType is not copied in this direction.
        integrals?.forEach { integral ->
            integral?.let {
                val taskConfig = OnlineEarningTaskListData.TaskConfig()
                taskConfig.amount = it.point
                taskConfig.ruleValue = it.needPlayTime
                taskConfig.state = it.state
                taskConfig.subTaskId = it.id
                result.add(taskConfig)
            }
        }
        return result
    }

    fun toIntegrals(taskConfigs: List<OnlineEarningTaskListData.TaskConfig?>?): List<Integral> {
        val result = mutableListOf<Integral>()
        taskConfigs?.forEach { taskConfig ->
            taskConfig?.let {
                val integral = Integral()
                integral.point = it.amount
                integral.needPlayTime = it.ruleValue
                integral.state = it.state
                // id and subTaskId both take the config's subTaskId, mirroring how toTaskConfigs
                // reads id back into subTaskId.
                integral.id = it.subTaskId
                integral.integralType = it.integralType
                integral.subTaskId = it.subTaskId
                result.add(integral)
            }
        }
        return result
    }

    val configPageName: String?
        /**
         * 获取打开页面onlineEarning模块配置的参数
         *
         * @return 配置的参数
         */
        get() {
            val configParam = RemoteConfigUtils.getString(AppContextHolder.getContext(), "param_earning_open_pagename")
            LogFactory.getTaggedLogger(LogConfig.bridge).debug("LrLog_OnlineEarningHelper", " getConfigPageName configParam=$configParam")
            // Falls back to "money" when the config is missing or empty.
            return if (configParam.isNullOrEmpty()) "money" else configParam
        }

    val drawStyleJson: String
        get() {
            var drawStyle: JSONObject? = null
            // Reads data.drawStyle from the stored earning config. Any parse error or missing key
            // leaves drawStyle null, and the result is then an empty string.
            try {
                val configPath = SpHelper.getString("key_earning_config", "")
                val jsonObject = JSONObject(configPath)
                val dataObject = jsonObject.getJSONObject("data")
                drawStyle = dataObject.getJSONObject("drawStyle")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return drawStyle?.toString() ?: ""
        }

    fun parseTaskConfig(configPath: String? = null): TaskConfigData? {
        // Uses the stored earning config when no JSON is passed, and returns null if parsing
        // yields no result.
        val path = configPath ?: SpHelper.getString("key_earning_config", "")
        val type = object : TypeToken<DataResult<TaskConfigData>>() {}.type
        val entityResult = JsonParser().fromJson<DataResult<TaskConfigData>>(path, type)
        return entityResult?.data
    }

    val gapDay: Int
        get() {
            // Read on every access from the default A/B audio parameters; it is used as the streak
            // length for the daily sound.
            val gapDay = OnlineEarningAbtAudioParam.getDefault().continuousDays
            LogFactory.getTaggedLogger(LogConfig.bridge).debug("AudioBroadcastInterceptor", "getGapDay=$gapDay")
            return gapDay
        }

    /** 气泡提示文案，未配置时使用默认文案 */
    val bubbleTipText: String
        get() = if (bubbleTipConfig.isNullOrEmpty()) "赚现金" else bubbleTipConfig!!

    val playerPoints: Int
        get() = PlayTaskManager.instance().getPlayerPoints()

    val nextIntegral: Integral?
        get() = PlayTaskManager.instance().getIntegral(false)

    val currentIntegral: Integral
        get() = PlayTaskManager.instance().getCurrentIntegral()!!

    val lastIntegral: Integral?
        get() = PlayTaskManager.instance().getLastIntegral()

    val playTimeBase: Long
        get() = PlayTaskManager.instance().getPlayTimeBase()

    val playTimeExtra: Long
        get() = PlayTaskManager.instance().getPlayTimeExtra()

    /**
     * Base and extra play time added together; checkZeroBalance uses this sum as the balance test.
     */
    val playTimeSum: Long
        get() = playTimeBase + playTimeExtra

    val playerFlags: Int
        get() = PlayTaskManager.instance().getFlags()

    fun hasAllPlayerFlags(): Boolean {
        // Masks the three lowest bits and requires all of them set. For example, flags 15 gives
        // true, while 5 (bits 0 and 2 only) gives false.
        val flags = PlayTaskManager.instance().getFlags() and 7
        return flags == 7
    }

    val isPlayerRestricted: Boolean
        get() = PlayTaskManager.instance().isRestricted()

    fun checkAccountEarning(): Boolean {
        return AccountManager.isEarningAccount()
    }

    val isEarningAbtUser: Boolean
        get() = earningAbtUser

    val isEarningAbtUserChanged: Boolean
        get() = previousEarningAbtUser != earningAbtUser

    fun isTargetGroup(group: String?): Boolean {
        // Exact, case-sensitive match; null gives false.
        return "J1" == group
    }

    /**
     * 收到签到状态变化时的回调
     * @param signStatus 签到状态
     */
    fun onSignStatusChanged(signStatus: Int?) {
        LogFactory.getTaggedLogger(LogConfig.bridge).debug("LrLog_Online_Earning", "signStatusChange signStatus=$signStatus isSignedByUser=$isSignedByUser")
        // Status 1 latches isSignedByUser, so a later server query cannot overwrite the status. A
        // null status is posted as 0.
        if (signStatus == 1) {
            isSignedByUser = true
        }
        signStatusData.postValue(signStatus ?: 0)
    }

    /**
     * 查询用户签到状态
     */
    fun checkUserSignStatus() {
        // Queries the server off the main thread, then sets the value on the main thread. It does
        // nothing if the user signed in meanwhile. Any exception is only printed.
        globalScope().launchTask {
            try {
                val userSignResult = AccountServer.getUserSignStatus().data
                withContext(Dispatchers.Main) {
                    LogFactory.getTaggedLogger(LogConfig.bridge).debug("LrLog_Online_Earning", "signStatusChange signStatus=${userSignResult?.signStatus} activitySignStatus=${userSignResult?.activitySignStatus} isSignedByUser=$isSignedByUser")
                    if (isSignedByUser) {
                        return@withContext
                    }
                    val signStatus = userSignResult?.signStatus ?: 0
                    val activitySignStatus = userSignResult?.activitySignStatus ?: 0
                    // The two statuses are combined bitwise, so 0 and 1 give 1 and a missing field
                    // counts as 0.
                    signStatusData.value = signStatus or activitySignStatus
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    val bottomHeight: Int
        get() {
            // 60 dp for the bottom tab, plus the minibar height only when the minibar is enabled.
            val height = DensityUtil.dip2px(AppContextHolder.getContext(), 60.0) + (if (MiniBarHelper.isMiniBarEnabled()) {
                AppContextHolder.getContext().resources.getDimensionPixelOffset(R.dimen.minibar_height)
            } else {
                0
            })
            EarningLog.log("底部tab+minibar的高度：${height}")
            return height
        }
}
