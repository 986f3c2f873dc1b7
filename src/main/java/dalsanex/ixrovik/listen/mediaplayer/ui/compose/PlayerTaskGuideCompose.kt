/*
 * Decides whether the player page shows a task guide for the global free entrance, and hides it
 * again after a delay. A "media_player_show_task_guide_view" event, or a TaskGuideShowEvent,
 * starts a fetch on an IO coroutine; the result is copied into taskGuides on the main thread and
 * passed through a chain of gates in showGlobalTaskGuideIfNeed before one guide is bound to the
 * lyric-mode or normal view. Show counts, the last show time, the cool-down start and the daily
 * click flag are kept in SpHelper, so throttling carries across instances. The isShowing,
 * pendingHide and taskCompleted flags link the auto-hide timer, the guide's completion callback
 * and onResume.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.compose

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.DeviceUtil
import dalsanex.ixrovik.baseutil.utils.ioScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.home.utils.ApplicationLifecycleObserver
import dalsanex.ixrovik.lib.hippy.event.GlobalFreeCompleteTaskEvent
import dalsanex.ixrovik.listen.book.data.ClientControlConfig
import dalsanex.ixrovik.listen.book.data.PlayPageTaskGuideInfo
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import dalsanex.ixrovik.listen.freeglobal.FreeGlobalChecker
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.PlayerFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.FullAiBottomView
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.GlobalTaskGuideView
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.MediaGlobalFreeEnterView
import dalsanex.ixrovik.listen.tmepush.FlyingPageShowUtil
import dalsanex.ixrovik.pro.R
import composer.ComposeLifecycle
import composer.ComposeManager
import composer.ComposeNamed
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogConfig
import logging.LogFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import parser.JsonSerializer
import playerevent.TaskGuideShowEvent
import remoteconfig.RemoteConfigUtils
import serialization.GsonUtils
import storage.SpHelper
import userstate.ServerTime

class PlayerTaskGuideCompose(private val fragment: PlayerFragment) : ComposeLifecycle {

    /**
     * Bound to the main looper so hideRunnable touches the views on the UI thread; it is cleared
     * in taskCompletedCallback and onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Activity 引用
    private var activityRef: WeakReference<Activity>? = null

    // 展示状态
    private var isShowing = false // 是否正在展示
    /**
     * Set when a guide's completion callback fires; onResume then either starts the hide timer
     * again or hands over to handleCompleteTaskLogic.
     */
    private var pendingHide = false // 是否延迟隐藏
    /**
     * Holds the last visibility reported by the bound guide view's listener; isLrcModeShowing
     * returns this value, not the page mode.
     */
    private var userInteracted = false // 引导View可见状态回调记录
    /**
     * Set by GlobalFreeCompleteTaskEvent and read once on the next onResume, which clears it.
     */
    private var taskCompleted = false // 标记任务已完成
    private var currentTaskGuide: PlayPageTaskGuideInfo? = null // 当前正在展示的任务

    // 控件
    private lateinit var viewTaskGuide: GlobalTaskGuideView // 任务引导View
    private lateinit var viewGlobalEnter: MediaGlobalFreeEnterView // 全局入口View(媒体播放器)
    /**
     * The three lateinit views are assigned only in onViewCreated, so any path that reaches them
     * must run after that call.
     */
    private lateinit var viewFullAiBottom: FullAiBottomView

    // 全局任务引导数据列表
    private val taskGuides = ArrayList<PlayPageTaskGuideInfo>()
    // 远程配置的控制参数
    private val clientControlConfig by lazy {
        // Lazy, so the remote config is parsed once per instance, on first use; later remote
        // changes are not seen by this instance.
        getClientControlConfigFromRemote()
    }

    // 隐藏任务
    private val hideRunnable = Runnable {
        hideTaskGuideNow() // 隐藏引导图
    }

    override fun composeName(): String = getName()

    override fun registerEvents(composeManager: ComposeManager) {
        // Only this one name is handled in onReceiveEvent, and the TaskGuideShowEvent subscriber
        // forwards the same name.
        composeManager.registerEvent("media_player_show_task_guide_view", this)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The isRegistered guard keeps a second onViewCreated from registering twice;
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        viewFullAiBottom = view.findViewById(R.id.view_full_ai_bottom)
        viewGlobalEnter = view.findViewById(R.id.view_global_enter)
        viewTaskGuide = view.findViewById(R.id.view_global_task_guide)
    }

    override fun onReceiveEvent(name: String, data: Any?) {
        // 已登录、非平板且满足全局免流条件时才请求任务数据
        if (name == "media_player_show_task_guide_view" && AccountManager.isLogin() && !DeviceUtil.isPad()
            && FreeGlobalManager.isGlobalFreeUserInactive()
        ) {
            // The activity is held weakly and replaced on each qualifying event;
            // closeForLrMusicIfNeeded does nothing once it has been collected.
            activityRef = WeakReference(fragment.activity)
            reqGlobalTaskData(257)
        }
    }

    // 监听登录事件，以此来隐藏任务引导图
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        // 登录事件
        if (ServerTime.isVip() || ServerTime.isSuperVip()) {
            // Only VIP or super VIP users get the guides hidden and the pending hide cancelled;
            // the state flags are left as they are.
            viewTaskGuide.visibility = View.GONE
            viewFullAiBottom.setTaskGuideViewVisible(false)
            handler.removeCallbacks(hideRunnable)
        }
    }

    override fun onResume() {
        super.onResume()
        this.handleGlobalTaskViewOnResume()
    }

    /**
     * 手动上报完任务，刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GlobalFreeCompleteTaskEvent) {
        taskCompleted = true
        // needUpdateView is false, so the refresh only replaces taskGuides; the next onResume
        // compares the shown guide against the new list.
        reqGlobalTaskData(256, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TaskGuideShowEvent) {
        // Runs the same login, device and free-user checks as the compose event.
        onReceiveEvent("media_player_show_task_guide_view", null)
    }

    /**
     * 获取客户端控制参数
     */
    private fun getClientControl(): ClientControlConfig {
        return clientControlConfig
    }

    fun isLrcModeShowing(): Boolean = userInteracted

    fun isShowingTask(): Boolean = isShowing

    /**
     * 获取远程配置参数，获取不到时使用默认值
     */
    private fun getClientControlConfigFromRemote(): ClientControlConfig {
        // 获取远程配置参数
        val paramJson = RemoteConfigUtils.getString(
            AppContextHolder.get(),
            "param_player_global_free_home_entrance_control"
        )
        LogFactory.getLogger(LogConfig.DEFAULT)
            .d(composeName(), "[PlayerTaskGuideCompose:getClientControlConfig]:paramJson=$paramJson")
        val result = JsonSerializer().fromJson(paramJson, ClientControlConfig::class.java)
        // When the JSON cannot be parsed into a config, a config built from fixed defaults is used
        // instead.
        return result ?: ClientControlConfig(1, 1, 3, 7, 8)
    }

    /**
     * 请求任务引导数据
     */
    private fun reqGlobalTaskData(cacheStrategy: Int, needUpdateView: Boolean = true) {
        // The network call runs on the IO scope; every change to taskGuides and the views happens
        // inside withContext(Dispatchers.Main).
        ioScope().launchTask {
            val data = ServerInterfaceManager.getPlayPageTaskGuides(cacheStrategy)?.toList()
            withContext(Dispatchers.Main) {
                // The list is cleared before the empty check, so a null or empty response also
                // leaves taskGuides empty.
                taskGuides.clear()
                if (data.isNullOrEmpty()) {
                    return@withContext
                }
                taskGuides.addAll(data)
                if (needUpdateView) {
                    showGlobalTaskGuideIfNeed()
                }
            }
        }
    }

    // 此处每次都会取第一条符合条件的数据
    private fun findTaskGuideByPlayTime(allTotalPlayTime: Long): PlayPageTaskGuideInfo? {
        // Durations are configured in minutes and multiplied by 60 to compare with the summed play
        // time. A big_ip entry needs the current resource id and only the lower bound.
        val big =
            taskGuides.firstOrNull { it.styleType == "big_ip" && fragment.resourceDetail?.id == it.bookId && allTotalPlayTime >= it.playDurationMin * 60L }
        // For play_duration the bounds are inclusive: min 10 and max 30 give 600..1800, so a play
        // time of 900 matches and 1801 does not.
        val common =
            taskGuides.firstOrNull { it.styleType == "play_duration" && allTotalPlayTime >= it.playDurationMin * 60L && allTotalPlayTime <= it.playDurationMax * 60L }

        // 大IP的数据优先展示，其次取符合时长区间的数据
        return (big ?: common)?.apply {
            // The chosen entry is changed in place so it carries the current client control config
            // when the views bind it.
            setClientControl(this@PlayerTaskGuideCompose.getClientControl())
        }
    }

    private fun handleCompleteTaskLogic() {
        // The check uses the list's contains against the freshly fetched data. If the shown guide
        // is still offered, it stays up for displayTime seconds; otherwise it is hidden at once.
        if (taskGuides.contains(currentTaskGuide)) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(
                composeName(),
                "[PlayerTaskGuideCompose:handleCompleteTaskLogic]:列表中存在正在展示的任务，延迟8秒隐藏任务引导View"
            )
            scheduleHide()
        } else {
            LogFactory.getLogger(LogConfig.DEFAULT).d(
                composeName(),
                "[PlayerTaskGuideCompose:handleCompleteTaskLogic]:列表中不存在正在展示的任务，立即隐藏任务引导View"
            )
            hideTaskGuideNow()
        }
    }

    /**
     * 媒体界面显示
     */
    private fun handleGlobalTaskViewOnResume() {
        // A pending hide left by the completion callback, with no completion event received, only
        // starts the timer again.
        if (pendingHide && !taskCompleted) {
            // 任务未完成，且 pendingHide，重新启动隐藏任务
            LogFactory.getLogger(LogConfig.DEFAULT).d(
                composeName(),
                "[PlayerTaskGuideCompose:handleGlobalTaskViewOnResume]:没有完成的任务，延迟8秒隐藏任务引导View"
            )
            pendingHide = false
            scheduleHide()
        } else if (taskCompleted) {
            // 任务已完成，则需要根据列表逻辑处理
            taskCompleted = false
            pendingHide = false
            // Both flags are cleared first; the completion refresh has already replaced
            // taskGuides.
            handleCompleteTaskLogic()
        }
    }

    private fun hideTaskGuideNow() {
        // Every show flag is reset here, so the hide timer, the login handler and the completion
        // path all end in the same state.
        isShowing = false
        currentTaskGuide = null
        taskCompleted = false
        pendingHide = false
        // 只要隐藏了就把全局入口展示出来
        updateTaskGuideView()
    }

    private fun updateTaskGuideView() {
        // 只要隐藏了就把全局入口展示出来
        val isLrcMode = fragment.isLrcMode()
        // The guide of the active mode is hidden and the entrance visibility recomputed at once;
        // the same update stays the guide's callback.
        if (isLrcMode) {
            // In lyric mode the AI bottom view holds the guide, so its guide is hidden and its
            // entrance recomputed.
            viewFullAiBottom.setTaskGuideViewVisible(false)
            val updateEnter = {
                viewFullAiBottom.updateGlobalEnterVisible(isGlobalFreeAvailable() && !fragment.isComposePlayerShowing())
            }
            // The same lambda is registered as the view's callback, so the view can later re-run
            // this entrance check.
            viewFullAiBottom.setGuideTaskCallback(updateEnter)
            updateEnter()
        } else {
            viewTaskGuide.visibility = View.GONE
            val updateEnter = {
                // 控制全局免流的可见性
                viewGlobalEnter.visibility =
                    if (isGlobalFreeAvailable() && !fragment.isComposePlayerShowing()) View.VISIBLE else View.GONE
            }
            viewTaskGuide.setGuideTaskCallback(updateEnter)
            updateEnter()
        }
    }

    private fun scheduleHide() {
        // Removing first keeps at most one hide pending; displayTime is in seconds, so 8 becomes
        // 8000 ms.
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, getClientControl().displayTime * 1000L)
    }

    /**
     * 是否符合全局免流资格
     */
    private fun isGlobalFreeAvailable(): Boolean {
        return FreeGlobalChecker.check(
            freeGlobalManager = FreeGlobalManager,
            resourceDetail = fragment.resourceDetail,
            isPendingAutoPlay = fragment.pendingAutoPlay
        )
    }

    private fun isNewDay(): Boolean {
        val currentDay = DensityUtil.getCurrentDay()
        val lastRecordTime = SpHelper.getLong("KEY_PLAYER_TASK_GUIDE_VIEW_PRE_SHOW_TIME", 0L)
        // With no stored time the default 0 is read, so the first check ever counts as a new day.
        return currentDay != DensityUtil.getDayOf(lastRecordTime)
    }

    private fun isDisplayIntervalPassed(clientControl: ClientControlConfig): Boolean {
        val lastRecordTime = SpHelper.getLong("KEY_PLAYER_TASK_GUIDE_VIEW_PRE_SHOW_TIME", 0L)
        val intervalMillis = clientControl.displayIntervalMinutes.toLong() * 60 * 1000
        // The comparison is strict. With a 7-minute interval, 420000 ms must have fully passed
        // since the last show.
        return System.currentTimeMillis() - lastRecordTime > intervalMillis
    }

    /**
     * 是否处于冷却期
     */
    private fun isInCoolDownPeriod(clientControl: ClientControlConfig): Boolean {
        // The stored value is the time cool-down began, written in showGlobalTaskGuideIfNeed; 0
        // means no cool-down.
        val end = SpHelper.getLong("key_player_task_guide_cool_time", 0L)
        // 如果冷却时间不存在，则不处于冷却期
        if (end <= 0) {
            return false
        }

        // 计算冷却时间已有多久
        val start = System.currentTimeMillis()
        // coolDownProtection is in days: 3 gives 3 × 86400000 = 259200000 ms.
        val coolDownThreshold = clientControl.coolDownProtection.toLong() * 24 * 60L * 60L * 1000L
        val dex = start - end
        LogFactory.getLogger(LogConfig.DEFAULT)
            .d(
                composeName(),
                "[PlayerTaskGuideCompose:isInCoolDownPeriod]:curDayBeginTime=$start,coolDownThreshold=$coolDownThreshold,coolTime=$end,dex=$dex"
            )

        return if (dex > coolDownThreshold) { // 冷却时间已过
            // 冷却期已过，重置冷却时间
            SpHelper.putLong("key_player_task_guide_cool_time", 0L)
            false
        } else { // 冷却时间未过
            true
        }
    }

    private fun shouldEnterCoolDown(
        dayShowCount: Int,
        clientControl: ClientControlConfig
    ): Boolean {
        // 当天点击过，就不进入冷却期
        val clickToday = SpHelper.getBoolean("key_player_task_guide_today_click", false)
        // 连续未点击的次数阈值
        val consecutiveSkipCount = clientControl.consecutiveSkipCount
        // For example, with a threshold of 3, a day count of 3 and no click today, the result is
        // true and cool-down starts.
        val result = dayShowCount >= consecutiveSkipCount && !clickToday
        LogFactory.getLogger(LogConfig.DEFAULT)
            .d(
                composeName(),
                "[PlayerTaskGuideCompose:shouldEnterCoolDown]:dayShowCount=$dayShowCount" +
                        ",consecutiveSkipCount=$consecutiveSkipCount,clickToday=$clickToday"
            )
        return result
    }

    private fun showGlobalTaskGuideIfNeed() {
        // 非前台，阻断全局任务引导逻辑
        if (!ApplicationLifecycleObserver.isForeground()) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(
                composeName(),
                "[PlayerTaskGuideCompose:showGlobalTaskGuideIfNeed]:非前台，阻断全局任务引导逻辑"
            )
            return
        }

        // 全局免流入口未展示逻辑不展示
        val isLrcMode = fragment.isLrcMode()
        // The guide is shown only while the entrance of the current mode is visible, because
        // showing it hides that entrance.
        val hasGlobalFreeEntrance: Boolean = if (isLrcMode) {
            viewFullAiBottom.isGlobalEnterVisible()
        } else {
            viewGlobalEnter.visibility == View.VISIBLE
        }
        if (!hasGlobalFreeEntrance) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(
                composeName(),
                "[PlayerTaskGuideCompose:showGlobalTaskGuideIfNeed]:不需要展示任务引导，阻断全局任务引导逻辑"
            )
            return
        }

        // 数据为空，则不展示引导图
        if (taskGuides.isEmpty()) {
            LogFactory.getLogger(LogConfig.DEFAULT)
                .d(
                    composeName(),
                    "[PlayerTaskGuideCompose:showGlobalTaskGuideIfNeed]:数据为空，阻断全局任务引导逻辑"
                )
            return
        }

        // 冷却期逻辑->如果处于冷却期则不展示
        if (isInCoolDownPeriod(getClientControl())) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(
                composeName(),
                "[PlayerTaskGuideCompose:showGlobalTaskGuideIfNeed]:冷却期，阻断全局任务引导逻辑"
            )
            return
        }

        // 进入新的一天，重置计数和今日点击
        if (isNewDay()) {
            // The count is reset before it is read below, so the first call of a new day sees 0.
            SpHelper.putInt("key_player_task_guide_view_day_show_count", 0)
            SpHelper.putBoolean("key_player_task_guide_today_click", false)
        }

        // 间隔逻辑, 当天内不同任务间隔
        if (!isDisplayIntervalPassed(getClientControl())) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(
                composeName(),
                "[PlayerTaskGuideCompose:showGlobalTaskGuideIfNeed]:间隔不满足条件，阻断全局任务引导逻辑"
            )
            return
        }

        // 每日最大展示次数逻辑
        val dayShowCount =
            SpHelper.getInt("key_player_task_guide_view_day_show_count", 0)
        // This runs before the skip check, so cool-down can only start while the count is below
        // dailyDisplayLimit. For example, with a limit of 8 and a skip threshold of 3, shows
        // happen at counts 0, 1 and 2, and cool-down starts at count 3.
        if (dayShowCount >= getClientControl().dailyDisplayLimit) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(
                composeName(),
                "[PlayerTaskGuideCompose:showGlobalTaskGuideIfNeed]:已达到最大展示次数阈值，阻断全局任务引导逻辑dayShowCount=$dayShowCount"
            )
            return
        }

        // 如果展示多次均未点击免流任务入口，则进入冷却期
        if (shouldEnterCoolDown(dayShowCount, getClientControl())) {
            LogFactory.getLogger(LogConfig.DEFAULT)
                .d(
                    composeName(),
                    "[PlayerTaskGuideCompose:showGlobalTaskGuideIfNeed]:展示y次均未点击，进入冷却期，阻断全局任务引导逻辑"
                )
            // 设置冷却时间
            SpHelper.putLong("key_player_task_guide_cool_time", System.currentTimeMillis())
            return
        }

        // 展示任务引导图
        val allTotalPlayTime = OnlineEarningHelper.getPlayTimeSum()
        // If no entry matches the play time, nothing is shown and no count is recorded.
        val taskGuide = findTaskGuideByPlayTime(allTotalPlayTime)
        LogFactory.getLogger(LogConfig.DEFAULT).d(
            composeName(),
            "[PlayerTaskGuideCompose:showGlobalTaskGuideIfNeed]:allTotalPlayTime=$allTotalPlayTime，taskGuideInfo=${
                GsonUtils.toJson(taskGuide)
            }"
        )
        if (taskGuide == null) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(
                composeName(),
                "[PlayerTaskGuideCompose:showGlobalTaskGuideIfNeed]:taskGuideInfo=null,阻断全局任务引导逻辑"
            )
            return
        }
        executeCommonShowLogic(dayShowCount, taskGuide)
    }

    private fun executeCommonShowLogic(
        dayShowCount: Int,
        taskGuide: PlayPageTaskGuideInfo
    ) {
        LogFactory.getLogger(LogConfig.DEFAULT)
            .d(composeName(), "[PlayerTaskGuideCompose:executeCommonShowLogic]:展示任务引导View")
        isShowing = true
        currentTaskGuide = taskGuide
        // 只要展示了就把全局入口隐藏
        viewGlobalEnter.visibility = View.GONE
        // 数据绑定和展示
        bindTaskGuide(taskGuide)
        // 如有飞屏页面正在展示则关闭
        closeForLrMusicIfNeeded()
        // 记录展示次数
        SpHelper.putInt("key_player_task_guide_view_day_show_count", dayShowCount + 1)
        SpHelper.putLong("KEY_PLAYER_TASK_GUIDE_VIEW_PRE_SHOW_TIME", System.currentTimeMillis())
        // 启动自动隐藏定时器
        scheduleHide()
    }

    private fun closeForLrMusicIfNeeded() {
        activityRef?.get()?.let { nonNullActivity ->
            if (FlyingPageShowUtil.isFlyingPageShowing(nonNullActivity)) {
                // Runs only when a flying page is showing on the activity still held.
                FlyingPageShowUtil.hideFlyingPage(nonNullActivity)
            }
        }
    }

    private fun bindTaskGuide(taskGuide: PlayPageTaskGuideInfo) {
        val isLrcMode = fragment.isLrcMode()
        val resource = fragment.resourceDetail
        // Both views receive the same completion callback, so completion is handled the same way
        // in either mode.
        val callback = { taskCompletedCallback() }
        if (isLrcMode) {
            // Both views are given the data in either mode; the view for the inactive mode is
            // hidden so only one guide shows.
            viewTaskGuide.visibility = View.GONE
            viewTaskGuide.setGuideTaskData(
                taskGuide,
                resource,
                callback
            )
            viewFullAiBottom.setGuideTaskData(
                taskGuide,
                resource,
                callback
            )
            // Each mode registers its own listener, and both write to userInteracted.
            viewFullAiBottom.setTaskGuideVisibleListener { visible ->
                userInteracted = visible
            }
        } else {
            viewFullAiBottom.setTaskGuideViewVisible(false)
            viewFullAiBottom.setGuideTaskData(
                taskGuide,
                resource,
                callback
            )
            viewTaskGuide.setGuideTaskData(
                taskGuide,
                resource,
                callback
            )
            viewTaskGuide.setVisibleChangeListener { visible ->
                userInteracted = visible
            }
        }
    }

    // 任务完成回调
    private fun taskCompletedCallback() {
        // 启动延迟隐藏
        pendingHide = true
        // 取消自动隐藏定时器
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference and the handler keeps nothing posted after the view is gone;
        // EventBus is unregistered to match onViewCreated.
        activityRef?.clear()
        activityRef = null
        handler.removeCallbacksAndMessages(null)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object : ComposeNamed<PlayerTaskGuideCompose> {
        /**
         * Supplies the name returned by composeName.
         */
        override fun getName(): String = "PlayerTaskGuideCompose"
    }
}
