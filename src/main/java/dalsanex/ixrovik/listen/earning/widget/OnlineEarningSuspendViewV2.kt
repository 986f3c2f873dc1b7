/*
 * Drives a floating earning bubble that shows one of five status views (login, sign-in, listening,
 * reward, game), chosen from account, sign-in, reward-point and play-task state. It can briefly
 * widen into a panel that shows a title and button text. checkToSetUi is the entry point: it
 * refreshes EarningStatusHelper, then routes to setToReceiver or setToNormalUi, which call
 * applyUiState and then checkUiChanged; a changed status restarts the auto-expand timer, whose
 * runnable calls expandBubble only when isCanShowExpand passes. Expand and close animations share
 * mIsExpPanelShow, isCloseAnimating, pendingButtonShow, animHandler and currentAnimator, so each
 * new animation first cancels the old one. The login receiver and the annotated lifecycle observer
 * are added on attach and removed on detach.
 */
package dalsanex.ixrovik.listen.earning.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import dalsanex.ixrovik.analytic.tme.model.lr.element.OnlineEarnBubbleReportInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ActivityStack
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.home.utils.ApplicationLifecycleObserver
import dalsanex.ixrovik.listen.account.utils.LoginListener
import dalsanex.ixrovik.listen.account.utils.LoginManager
import dalsanex.ixrovik.listen.databinding.ItemOnlineEarningSuspendLayoutV2Binding
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import dalsanex.ixrovik.listen.earning.model.FloatEntry
import dalsanex.ixrovik.listen.earning.utils.EarningStatusHelper
import dalsanex.ixrovik.listen.mediaplayer.PlayTaskManager
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.mediaplayer.utils.PlayingChapterUtils
import dalsanex.ixrovik.listen.tmepush.FlyingPageShowUtil
import dalsanex.ixrovik.pro.R

import cl.LogConfig
import cl.debugLogger
import cl.mainLogger

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import f0.ExposureReporter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ph.unregisterReceiverSafely

import zf.PlayerActions

import zj.DpUtil

import c4.ActionRouter
import c4.JumpUtil

import yf.EarningSettings

class OnlineEarningSuspendViewV2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseEarningSuspendView(context, attrs, defStyleAttr) {

    private lateinit var binding: ItemOnlineEarningSuspendLayoutV2Binding

    companion object {
        private const val TAG = "LrLog_Online_Earning"
    }

    /**
     * True only between an ON_STOP event and the next lifecycle event of the owner bound in
     * onBindOwner; isCanShowExpand refuses to expand while it is set.
     */
    private var isStopped = false
    /**
     * Holds the latest ObjectAnimator from slideOutToEdge or expandBubbleFromEdge, so a new expand
     * or close can cancel it first; the 10 ms width steps run on animHandler and are not covered
     * by it.
     */
    private var currentAnimator: ObjectAnimator? = null
    /**
     * Step counter for shrinkPanelStep, in milliseconds: it grows by 10 per step until it reaches
     * the close duration, and is reset to 0 before each expand or shrink.
     */
    private var animProgress = 0
    /**
     * Uptime when the width expansion starts; expandPanelWidth derives its progress from the time
     * elapsed since then, so it must be set right before the first expandPanelWidth call.
     */
    private var expandStartTime = 0L
    private var expandFlag = false
    /**
     * Passed to EarningStatusHelper.canShowOnPage in isCanShowExpand, where it decides whether
     * types 3 and 4 may expand on this page.
     */
    internal var pageId: String? = null
    /**
     * Button visibility to apply once the panel closes: expandBubble saves the button's state into
     * it, setButtonVisible writes it instead of showing the button while the panel is open, and
     * onCloseFinished consumes and clears it.
     */
    private var pendingButtonShow = false
    /**
     * Set by a pause, a stop or a tap; the next resume re-arms the auto-expand timer once and then
     * clears it.
     */
    private var pauseToResume: Boolean = false
    /**
     * True after the bubble slides out from the right edge and false again after a drag ends;
     * while true, a resume does not re-arm the auto-expand timer.
     */
    private var isDocked = false
    /**
     * Lazily cached daily popup limit from the task config; it stays null while the config has no
     * limit, so getPopupCount reads the config again on each call until one appears.
     */
    private var popupCount: Int? = null
    /**
     * True from closeBubble until onCloseFinished; checkDelayedExpand and collapseIfOpen do not
     * start a second close while it is set.
     */
    private var isCloseAnimating: Boolean = false
    /**
     * True only while the expanded title and button are on screen, from onExpandAnimEnd until the
     * next close; setToNormalUi uses it to keep the panel background visible when the status is
     * refreshed during that time.
     */
    private var isExpandChildShown: Boolean = false

    /**
     * Created with the looper of the constructing thread. It runs the 10 ms width steps and the
     * delayed auto-close, and removeCallbacksAndMessages(null) on it cancels all of them at once
     * without touching the game timeout.
     */
    private var animHandler = Handler()

    private val contentWidth = resources.getDimensionPixelSize(R.dimen.earning_view_v2_content_width)
    /**
     * Durations in milliseconds. shortDuration (500) is the normal expand and close length.
     * longDuration (50) is used when delayHide is true, as in the quick close that
     * checkDelayedExpand runs before queuing a new expand.
     */
    private val shortDuration = 500L
    private val longDuration = 50L
    /**
     * Starting width of the panel while it expands, and the width at or below which a shrinking
     * panel is hidden.
     */
    private val minWidth = DpUtil.dp2px(56)
    private val rootHeight = resources.getDimensionPixelSize(R.dimen.earning_view_v2_root_height)
    private val closeHeight = resources.getDimensionPixelSize(R.dimen.earning_view_v2_close_height)
    private val vipMarginBottom = resources.getDimensionPixelSize(R.dimen.dimen_chapter_vip_entrance_margin_bottom)
    private val vipEntranceHeight = resources.getDimensionPixelSize(R.dimen.dimen_chapter_vip_entrance)
    private val panelLeftMargin: Int = resources.getDimensionPixelSize(R.dimen.earning_view_panel_left_margin)
    private val titleWidth: Int = DpUtil.dp2px(80)
    /**
     * Last status passed to checkUiChanged. It starts at -1, which no status uses, so the first
     * status always restarts the auto-expand timer.
     */
    private var lastUiStatus = -1

    /**
     * Kept apart from animHandler so that clearing all animation callbacks never cancels the game
     * timeout.
     */
    private val timeoutHandler = Handler()

    private val timeoutRunnable = Runnable {
        // 超过10分钟，恢复其他类型
        logDebug("小游戏：展示超时10分钟，自动恢复其他类型")
        // Posted by startTimeoutTimer with a 600000 ms delay and removed by cancelTimeoutTimer or
        // release; it re-runs checkToSetUi without the init or login flags.
        checkToSetUi(false, false)
    }

    /**
     * Runs before the properties declared below it (lifecycleObserver, autoExpandRunnable,
     * loginStateReceiver) are initialized, so it must not touch them. The container's click
     * listener only forwards the click to EventCollector for reporting. mDtView points at that
     * container, so onTapped can fire the report through performClick.
     */
    init {
        binding = ItemOnlineEarningSuspendLayoutV2Binding.inflate(LayoutInflater.from(context), this, true)

        binding.suspendContainer.setOnClickListener { v: View ->
            EventCollector.getInstance().onViewClickedBefore(v)
            EventCollector.getInstance().onViewClicked(v)
        }

        mDtView = binding.suspendContainer
        mCloseButtonView = findViewById<View>(R.id.iv_close_button) as ImageView?
    }

    // 创建自定义生命周期观察者
    private val lifecycleObserver = object : LifecycleObserver {

        /**
         * 生命周期event=onPause
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            // Together with onStop, this cancels a pending auto-expand and marks the next resume
            // to re-arm it. The observer is added in registerLifecycleObserver and removed in
            // onDetachedFromWindow.
            pauseToResume = true
            removeCallbacks(autoExpandRunnable)
            logDebug("Lifecycle onPause")
        }

        /**
         * 生命周期event=onResume
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            logDebug("Lifecycle onResume pauseToResume=$pauseToResume")
            // Only a resume that follows a pause, stop or tap restarts the timer, and not while
            // docked at the edge, so a resume on its own does not queue another expand.
            if (pauseToResume && !isDocked) {
                resetAutoExpandTimer()
            }
            pauseToResume = false
        }

        /**
         * 生命周期event=onStop
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            pauseToResume = true
            removeCallbacks(autoExpandRunnable)
            logDebug("Lifecycle onStop")
        }
    }

    /**
     * Checks again when it fires rather than when it is queued, because the page, drag state or
     * popup count can change during the delay.
     */
    private val autoExpandRunnable = Runnable {
        if (!mIsExpPanelShow && isCanShowExpand()) {
            expandBubble()
        }
    }

    /**
     * Registered through LocalBroadcastManager in onAttachedToWindow and ignored while logged out.
     * The login-state extra defaults to 1 when absent; only the value 3 restores the progress
     * display, and every other value hides the progress bar.
     */
    private val loginStateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // 未登录时不处理
            if (!AccountManager.isLogin()) {
                return
            }

            if (intent.getIntExtra(PlayerActions.KEY_LOGIN_STATE, 1) == 3) {
                restoreProgress()
            } else {
                setProgressVisible(false)
            }
        }
    }

    /**
     * 获取气泡条自动展示时长
     */
    private fun getBubbleDisplayDuration(): Long {
        // Converts the configured seconds to milliseconds, e.g. 8 becomes 8000. A missing entry or
        // value gives 0, so onExpandAnimEnd then queues the close with no delay.
        val duration = (getCurrentFloatEntry()?.floatEntryItem?.bubbleDisplayDuration ?: 0) * 1000L
        logDebug("获取气泡条展示时长：${duration}")
        return duration
    }

    /**
     * 获取气泡条最多展示次数
     */
    private fun getPopupCount(): Int {
        // Reads dailyPopupLimit only while nothing is cached. The result feeds
        // EarningStatusHelper.isPopupLimitReached, and -1 is returned while no limit is
        // configured.
        if (popupCount == null) {
            var count: Int? = null
            val dailyPopupLimit = OnlineEarningHelper.parseTaskConfig()?.floatEntryConfig?.dailyPopupLimit
            if (dailyPopupLimit != null) {
                logDebug("气泡条展示总次数初始化：${dailyPopupLimit.toInt()}")
                count = dailyPopupLimit.toInt()
            } else {
                logDebug("获取气泡条展示总次数初始化：$popupCount")
            }
            popupCount = count
        } else {
            logDebug("获取气泡条展示总次数：$popupCount")
        }
        return popupCount ?: -1
    }

    /**
     * 恢复到正常UI
     */
    fun setToNormalUi(
        progress: Float, uiStatus: Int, isInit: Boolean, isLogin: Boolean
    ) {
        // The status is stored first so restoreProgress can act on it later. uiStatus 1 comes from
        // checkToSetUi when all tasks are received, and 2 when a listening task still needs play
        // time; while logged in, any other value, such as the 4 from checkToSetUi, changes only
        // mNormalUiStatus. The numbers given to applyUiState and checkUiChanged are display codes:
        // 1 login, 2 sign-in, 3 listening, 5 game.
        mNormalUiStatus = uiStatus
        if (AccountManager.isLogin()) {
            when (uiStatus) {
                1 -> {
                    LogConfig.mainLogger().d(TAG, "setToNormalUi:无待领取子任务")
                    binding.ivBottomLine.visibility = if (!mIsExpPanelShow) View.VISIBLE else View.GONE

                    // 设置按钮状态
                    setButtonVisible(true)

                    // 设置进度条显示状态为不显示
                    setProgressVisible(false)

                    // A sign status of 0 shows the sign-in view; any other value, including null,
                    // shows the listening view and sends an entrance report.
                    if (OnlineEarningHelper.signStatusData.value == 0) {
                        LogConfig.debugLogger().d(TAG, "setToNormalUi signStatus=0")
                        binding.btnTv.setText(R.string.online_earning_btn_money_sign)
                        applyUiState(2)
                        checkUiChanged(2)
                    } else {
                        applyUiState(3)
                        binding.btnTv.setText(R.string.online_earning_btn_money2)

                        // 上报任务入口事件
                        reportTaskEntrance()

                        checkUiChanged(3)
                    }
                }

                2 -> {
                    LogConfig.mainLogger().d(TAG, "setToNormalUi:正在执行第一个任务progress=$progress")
                    // The listening view is set first and then replaced by the sign-in or game
                    // view when one of those cases applies, so checkUiChanged always gets the code
                    // that is finally shown.
                    applyUiState(3)
                    binding.ivBottomLine.visibility = View.GONE
                    binding.viewExpPanelBg.visibility =
                        if (isExpandChildShown) View.VISIBLE else View.GONE

                    if (OnlineEarningHelper.signStatusData.value == 0) {
                        LogConfig.debugLogger().d(TAG, "setToNormalUi signStatus=0")
                        // 本日未签到
                        setButtonVisible(true)
                        binding.btnTv.setText(R.string.online_earning_btn_money_sign)
                        setProgressVisible(false)
                        applyUiState(2)
                        checkUiChanged(2)
                    } else {
                        // 小游戏
                        if (EarningStatusHelper.getCurrentType() == 5) {
                            // Game setup runs between startGameShow and finishGameShow. The button
                            // shows the entry's bubbleButtonText, or a fixed fallback when that is
                            // missing or empty, and each pass through this branch arms a fresh
                            // timeout that replaces any earlier one.
                            EarningStatusHelper.startGameShow()
                            applyUiState(5)
                            setButtonVisible(true)
                            val entry = getCurrentFloatEntry()
                            binding.btnTv.text = entry?.floatEntryItem?.bubbleButtonText
                                ?.takeIf { it.isNotEmpty() } ?: "边听边玩"

                            setProgressVisible(false)
                            checkUiChanged(5)
                            EarningStatusHelper.finishGameShow()

                            // 启动10分钟超时定时器
                            startTimeoutTimer()
                        } else {
                            // In the non-game listening case the button is hidden, and the
                            // progress bar shows only while playback is running.
                            applyUiState(3)
                            setButtonVisible(false)
                            setProgressVisible(isPlaying())

                            reportTaskEntrance()

                            checkUiChanged(3)
                        }
                    }
                }
            }
        } else {
            // 显示 听书领收益
            applyUiState(1)

            // The logged-out path always shows the login view with the login button text, whatever
            // uiStatus was passed.
            binding.ivBottomLine.visibility = if (!mIsExpPanelShow) View.VISIBLE else View.GONE

            // 设置按钮状态
            setButtonVisible(true)

            // 按钮文案设为 登陆
            binding.btnTv.setText(R.string.online_earning_btn_money_login)

            binding.viewExpPanelBg.visibility =
                if (isExpandChildShown) View.VISIBLE else View.GONE

            // 设置进度条显示状态为不显示
            setProgressVisible(false)

            // Resetting the previous reward to 0 makes the first positive reward seen after login
            // count as an increase in checkToSetUi: e.g. 15 > 0 gives needAnim true unless it is
            // the init call.
            mPreCanReceiverMoney = 0

            checkUiChanged(1)
        }
    }

    /**
     * 检查ui状态，要展示的ui和上一次展示的ui相同时跳过
     */
    fun checkUiChanged(uiStatus: Int) {
        logDebug("检查ui状态，要展示的ui：$uiStatus 上一次展示的ui：$lastUiStatus")
        // Example: after 3, another 3 leaves the timer alone, while 4 stores 4 and restarts the
        // timer, which also closes an open panel.
        if (lastUiStatus != uiStatus) {
            lastUiStatus = uiStatus
            resetAutoExpandTimer()
        }
    }

    fun setToReceiver(
        canReceiveReward: Int,
        needAnim: Boolean,
        progress: Float,
        isInit: Boolean,
        isLogin: Boolean
    ) {
        LogConfig.mainLogger().d(TAG, "setToReceiver：canReceiverMoney=$canReceiveReward,needAnim=$needAnim,progress=$progress,isInit=$isInit,isLogin=$isLogin")
        // The reward state counts as normal status 3 for restoreProgress. The reward view gets
        // text built from the amount, e.g. 20 becomes "+20".
        mNormalUiStatus = 3
        applyUiState(4, "+$canReceiveReward")
        binding.ivBottomLine.visibility = if (!mIsExpPanelShow) View.VISIBLE else View.GONE

        // 设置按钮的显示状态
        setButtonVisible(true)

        // 设置文案为领取
        binding.btnTv.setText(R.string.online_earning_btn_receive)

        setProgressVisible(isPlaying())

        clearPending()

        // 有待领取任务，启动自动展开检测
        if (needAnim && isCanShowExpand() && !isLogin) {
            // When the reward grew outside a login refresh and expansion is allowed, the status is
            // forced to 4 and the timer restarted even if 4 was already shown, so each increase
            // can expand again. Otherwise only a change of status restarts it.
            lastUiStatus = 4
            resetAutoExpandTimer()
        } else {
            checkUiChanged(4)
        }
        // The callback fires on the same increase condition, whether or not expansion is allowed.
        if (needAnim && !isLogin) {
            callback?.onRewardIncreased()
        }
    }

    /**
     * 判断是否可领取
     */
    fun canReceiveReward(): Boolean {
        // Only entrance types 1 and 2 can qualify, and only while a chapter is playing; the answer
        // is whether that chapter's parent resource key is a reward resource.
        if (mEntranceType != 1 && mEntranceType != 2) {
            return false
        }
        val currentChapter = PlayingChapterHolder.getCurrentChapter() ?: return false

        val resourceId: Long = currentChapter.parentId
        val resourceType: Int = currentChapter.parentType
        return PlayingChapterUtils.isRewardResource(
            PlayingChapterUtils.getResourceKey(resourceId, resourceType)
        )
    }

    fun onDragEnd() {
        // Ending a drag leaves the docked state, so later resumes re-arm the timer again, and it
        // also restarts the timer at once.
        isDocked = false
        resetAutoExpandTimer()
    }

    /**
     * 重置自动展开计时器
     */
    fun resetAutoExpandTimer() {
        // Removing first keeps at most one autoExpandRunnable queued on this view;
        // checkDelayedExpand then closes an open panel and queues the runnable again.
        removeCallbacks(autoExpandRunnable)
        checkDelayedExpand()
    }

    override fun onTapped() {
        // Marks the next resume as one that re-arms the timer, and stops a pending auto-expand
        // before the click is handled. performClick on mDtView fires the reporting click listener
        // set in init.
        pauseToResume = true
        removeCallbacks(autoExpandRunnable)
        onBubbleClicked()

        // 上报点击事件
        mDtView?.performClick()
    }

    /**
     * 设置进度条显示状态
     * @param isVisible 是否显示进度条
     */
    fun setProgressVisible(isVisible: Boolean) {
        // The bar is never shown while the panel is expanded; onCloseFinished calls this again
        // after clearing mIsExpPanelShow, so the bar can come back.
        if (isVisible && !mIsExpPanelShow) {
            binding.progressBar.visibility = View.VISIBLE
            binding.progressBar.startAnim()
            binding.tvBtnTip.visibility = getBtnTipVisibility()
        } else {
            binding.progressBar.visibility = View.GONE
            binding.progressBar.stopAnim()
            binding.tvBtnTip.visibility = View.GONE
        }
    }

    /**
     * 上报任务入口事件
     */
    fun reportTaskEntrance() {
        // Does nothing without a current entry. Missing ids default to 0, and the report is tagged
        // as the task entrance after the page is traversed.
        val entry: FloatEntry? = EarningStatusHelper.getCurrentFloatEntry()
        if (entry != null) {
            ExposureReporter.getPageReporter().traversePage(mDtView)
            ExposureReporter.getElementReporter().report(
                OnlineEarnBubbleReportInfo(
                    mDtView, srcId,
                    entry.floatEntryItem?.id ?: 0L,
                )
                    .apply {
                        taskName = entry.task?.taskName
                        taskId = entry.task?.taskId ?: 0L

                        bubbleEId = "task_entrance"
                    }
            )
        }
    }

    /**
     * 处理气泡条点击事件
     */
    fun onBubbleClicked() {
        val floatEntryItem = getCurrentFloatEntry()?.floatEntryItem
        val floatEntryType = floatEntryItem?.floatEntryType
        // Dispatch on floatEntryType: types 1, 2 and 5 act in any panel state. Types 3 and 4 act
        // only while the panel is open; otherwise they fall to the last branch, which asks for
        // login or opens the earning dialog. Every branch ends with collapseIfOpen.
        when {
            floatEntryType == 1 -> { // 未登录
                logDebug("未登录状态点击")
                LoginManager.loginWithCallback(
                    OnlineEarningSuspendViewV2::class.java.name,
                    object : LoginListener {
                        override fun onLoginCancel() {}

                        override fun onLoginSuccess() {
                            // Login success re-runs the state check on the main dispatcher, so
                            // view updates happen on the main thread.
                            CoroutineScope(Dispatchers.Main).launch {
                                checkToSetUi(false, false)
                            }
                        }
                    })
            }

            floatEntryType == 2 -> { // 未签到
                logDebug("未签到状态点击")

                // Builds a bookstore deep link whose publishValue is the URL-encoded
                // bubbleJumpLink.
                val url =
                    "lazyaudio://bookstore?publishType=100001&publishValue=${JumpUtil.encode(floatEntryItem?.bubbleJumpLink)}"
                JumpUtil.jump(url)
                logDebug("未签到点击：url=$url")
            }

            floatEntryType == 3 && mIsExpPanelShow -> { // 可领取
                val bundle = Bundle()
                // The earning dialog receives the task id to scroll to, or 0 when there is no
                // task.
                bundle.putLong("scrollToId", getCurrentFloatEntry()?.task?.taskId ?: 0L)
                openEarnDialog(bundle)
                logDebug("可领取状态点击")
            }

            floatEntryType == 4 && mIsExpPanelShow -> {
                // Routes to publish type 100001 with the helper's publish value and the page name
                // "money".
                ActionRouter.getInstance().build(100001)
                    .withValue(EarningStatusHelper.getPublishValue())
                    .withString("pageName", "money")
                    .navigation()
                logDebug("未有领取金币状态点击")
            }

            floatEntryType == 5 -> {
                logDebug("小游戏状态点击")
                EarningStatusHelper.onGameClick()
                // The game click cancels the timeout and clears the game state before checking
                // again. The check is posted, so it runs after this click handling has finished.
                cancelTimeoutTimer()
                val jumpLink = floatEntryItem?.bubbleJumpLink
                if (!jumpLink.isNullOrEmpty()) {
                    JumpUtil.jump(jumpLink)
                    logDebug("小游戏点击跳转：url=$jumpLink entryId=${floatEntryItem?.id}")
                }
                EarningStatusHelper.clearGameState()
                post {
                    checkToSetUi(false, false)
                }
            }

            else -> {
                if (!AccountManager.isLogin()) {
                    LoginManager.loginWithCallback(
                        OnlineEarningSuspendViewV2::class.java.name,
                        object : LoginListener {
                            override fun onLoginCancel() {}

                            override fun onLoginSuccess() {
                                CoroutineScope(Dispatchers.Main).launch {
                                    checkToSetUi(false, false)
                                }
                            }
                        })
                } else {
                    openEarnDialog()
                }
            }
        }

        // 点击如果是打开状态就直接关闭气泡条
        collapseIfOpen()
    }

    fun collapseIfOpen() {
        // Clears every animHandler callback, including width steps and the queued auto-close, and
        // any pending auto-expand. It then closes with the normal 500 ms duration unless a close
        // is already running.
        animHandler.removeCallbacksAndMessages(null)
        removeCallbacks(autoExpandRunnable)
        if (mIsExpPanelShow && !isCloseAnimating) {
            closeBubble(false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Both registrations here are undone in onDetachedFromWindow. The lifecycle observer is
        // added only if a view-tree lifecycle owner is found.
        logDebug("onAttachedToWindow")
        // 注册登录广播接收器
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(loginStateReceiver, PlayerActions.createLoginFilter())
        // 注册生命周期观察者
        registerLifecycleObserver()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the receiver, the queued auto-expand, running view animations and the annotated
        // lifecycle observer, reversing onAttachedToWindow.
        onDetachCleanup()
        LocalBroadcastManager.getInstance(context).unregisterReceiverSafely(loginStateReceiver)

        removeCallbacks(autoExpandRunnable)
        // 清理动画相关资源
        binding.viewExpPanelBg.clearAnimation()
        clearAnimation()
        findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(lifecycleObserver)
    }

    override fun release() {
        // Stops pending width steps and the auto-close on animHandler, and the game timeout. The
        // auto-expand queued on the view itself is removed in onDetachedFromWindow.
        super.release()
        animHandler.removeCallbacksAndMessages(null)
        cancelTimeoutTimer()
    }

    /**
     * 更新悬浮球的最大Y偏移
     */
    override fun updateMaxTransY(maxBottom: Int) {
        EarningStatusHelper.printLog(
            "初始化 设备高度：${mDeviceHeight} 父布局高度：$maxBottom \n 状态栏高度：${DensityUtil.getStatusBarHeight(
                AppContextHolder.getAppContext()
            )}\n vip入口高度：$vipEntranceHeight 悬浮球自身高度：$rootHeight\n 底部tab+minibar高度：${
                OnlineEarningHelper.bottomHeight
            } 最大Y偏移量：${maxBottom.toFloat() - mDexHeight} mEntranceType：$mEntranceType"
        )

        // Non-positive heights are ignored, keeping the previous limit. With isUseParentHeight the
        // parent bottom becomes mMaxTransY directly; otherwise the base class computes it.
        if (maxBottom > 0) {
            if (isUseParentHeight()) {
                mMaxTransY = maxBottom.toFloat()
            } else {
                super.updateMaxTransY(maxBottom)
            }
        }
    }

    override val maxYOffset: Int
        get() {
        // Example with sizes in px: rootHeight 150, closeHeight 40, vipEntranceHeight 60 and
        // vipMarginBottom 12 give 150 - 20 + 60 + 12 = 202. Integer division halves closeHeight
        // and drops any odd pixel.
        return rootHeight - closeHeight / 2 + vipEntranceHeight + vipMarginBottom
    }

    override val minTransY: Float
        get() {
        // Entrance type 1 uses FlyingPageShowUtil.topOffset plus 95 dp, type 4 uses the status bar
        // height plus 96 dp, and other types use the base value.
        return when (mEntranceType) {
            1 -> {
                FlyingPageShowUtil.topOffset + DpUtil.dp2px(95)
            }

            4 -> {
                (DensityUtil.getStatusBarHeight(context) + DpUtil.dp2px(96)).toFloat()
            }

            else -> super.minTransY
        }
    }

    /**
     * 设置页面id
     */
    fun setPageId(pageId: String?) {
        this.pageId = pageId
    }

    /**
     * 获取按钮提示的显示状态
     */
    fun getBtnTipVisibility(): Int {
        // The tip shows only for types 3 and 4, and only while the panel is collapsed.
        val type = EarningStatusHelper.getCurrentType()
        if (type != 4 && type != 3) {
            return View.GONE
        }
        return if (!mIsExpPanelShow) View.VISIBLE else View.GONE
    }

    /**
     * 恢复进度显示
     */
    fun restoreProgress() {
        val status = mNormalUiStatus
        // Applies to statuses 1 to 3, which includes the reward state because setToReceiver stores
        // 3; other values leave the views unchanged. For status 1 the bottom line and button give
        // way to the progress bar. While the panel is open, setProgressVisible still keeps the bar
        // hidden.
        if (status == 1 || status == 2 || status == 3) {
            if (mNormalUiStatus == 1) {
                binding.ivBottomLine.visibility = View.GONE
                setButtonVisible(false)
            }
            setProgressVisible(true)
        }
    }

    fun checkToSetUi(isInit: Boolean, isLogin: Boolean) {
        // Refreshes helper state before reading points, and saves the points and reports exposure
        // on every call. The order of priority is: reward points above 0, then all tasks received,
        // then a listening task that still needs play time, then everything else.
        EarningStatusHelper.refreshState()
        LogConfig.mainLogger().d(TAG, "checkToSetUi：isInit=$isInit,isLogin=$isLogin")
        val canReceiverMoney: Int = OnlineEarningHelper.playerPoints
        EarningSettings.saveCanReceiverMoney(canReceiverMoney)
        reportExposure()

        // 优先验证是否有可领取奖励
        if (canReceiverMoney > 0) {
            // needAnim is true when this is not the init call and the points rose: e.g. previous
            // 10 and now 30 gives true, while 30 again gives false. The previous value is updated
            // only on this path.
            setToReceiver(
                canReceiverMoney,
                (!isInit && canReceiverMoney > mPreCanReceiverMoney),
                getReceiverProgress(),
                isInit,
                isLogin
            )
            mPreCanReceiverMoney = canReceiverMoney
            return
        }

        if (EarningStatusHelper.isAllTaskReceived()) {
            setToNormalUi(0f, 1, isInit, isLogin)
            return
        }

        // 再验证是否有待完成的收听任务
        val current = PlayTaskManager.instance().getCurrentIntegral()
        // A null task, or one with needPlayTime 0, falls through to status 4.
        if (current != null && current.needPlayTime > 0) {
            setToNormalUi(
                getReceiverProgress(),
                2,
                isInit,
                isLogin
            )
            return
        }

        LogConfig.mainLogger().d(TAG, "checkToSetUi：其他情况")
        setToNormalUi(0f, 4, isInit, isLogin)
    }

    override fun reportExposure() {
        // 先清理旧气泡条的曝光跟踪
        if (!isAddingToReport) {
            ExposureReporter.getPageReporter().traversePage(mDtView)
            isAddingToReport = false
        }

        val entry = EarningStatusHelper.getCurrentFloatEntry()

        // With an entry, the report carries the entry's id and bubble text and is tagged as the
        // earn entrance; without one, a bare report for this view is sent.
        if (entry != null) {
            ExposureReporter.getElementReporter().report(
                OnlineEarnBubbleReportInfo(
                    mDtView,
                    srcId,
                    entry.floatEntryItem?.id ?: 0L,
                )
                    .apply {
                        srcTitle = entry.floatEntryItem?.bubbleText
                        bubbleEId = "earn_entrance"
                    }
            )
        } else {
            ExposureReporter.getElementReporter().report(
                OnlineEarnBubbleReportInfo(
                    mDtView,
                    srcId,
                )
            )
        }
    }

    fun refreshExposure() {
        // Type 4 reports the task entrance; every other type, including 5, reports the bubble
        // exposure.
        when (EarningStatusHelper.getCurrentType()) {
            4 -> reportTaskEntrance()
            5 -> reportExposure()
            else -> reportExposure()
        }
    }

    override fun onBindOwner(lifecycleOwner: LifecycleOwner) {
        // The first check passes isInit true, so binding never triggers a reward expand or
        // callback. The observer added here sets isStopped on ON_STOP and clears it on every other
        // event. timeChangeData updates run the check again, using the pair's second value as the
        // login flag, and are tied to the owner's lifecycle.
        checkToSetUi(true, false)
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
            LogConfig.mainLogger().d(TAG, "onStateChanged event=$event")
            when (event) {
                Lifecycle.Event.ON_STOP -> isStopped = true

                else -> isStopped = false
            }
        })

        OnlineEarningHelper.timeChangeData.observe(lifecycleOwner, Observer { pair ->
            checkToSetUi(false, pair.second)
        })
    }

    /**
     * 检查并隐藏展开的气泡条，延迟后再尝试自动展开
     */
    fun checkDelayedExpand() {
        logDebug("延迟展开 mIsExpPanelShow=$mIsExpPanelShow isCloseAnimating=$isCloseAnimating")
        // An open panel that is not already closing has its animator and animHandler steps stopped
        // and is closed quickly (50 ms). A close that is already running is left to finish. The
        // expand is then queued after EarningStatusHelper.getExpandDelay.
        if (mIsExpPanelShow && !isCloseAnimating) {
            logDebug("关闭已展开的气泡条")
            currentAnimator?.cancel()
            animHandler.removeCallbacksAndMessages(null)
            isExpandChildShown = false
            closeBubble(true)
        }
        postDelayed(autoExpandRunnable, EarningStatusHelper.getExpandDelay())
    }

    /**
     * 展开气泡条
     */
    fun expandBubble() {
        // 开始展开动画时立即隐藏按钮
        binding.ivBottomLine.visibility = View.GONE
        // Saves whether the button was visible, so onCloseFinished can bring it back; the button
        // stays hidden while the panel is shown.
        pendingButtonShow = binding.btnTv.visibility == View.VISIBLE
        binding.btnTv.visibility = View.GONE
        currentAnimator?.cancel()
        animHandler.removeCallbacksAndMessages(null)
        // 重置动画
        animProgress = 0
        expandFlag = true
        mIsExpPanelShow = true
        // A bubble to the right of the screen centre first slides out from the edge and then
        // widens; one on the left widens in place from minWidth.
        if (translationX > mDeviceWidth / 2) {
            logDebug("悬浮球在右侧")
            expandBubbleFromEdge()
        } else {
            logDebug("悬浮球在左侧")
            binding.viewExpBgPlace.visibility = View.VISIBLE
            mIsExpPanelShow = true
            expandStartTime = SystemClock.uptimeMillis()
            expandPanelWidth()
        }
    }

    /**
     * 隐藏展开状态子view
     */
    fun hideExpandViews() {
        binding.tvExpandTitle.visibility = View.GONE
        binding.tvExpandBtn.visibility = View.GONE
    }

    /**
     * 关闭气泡条
     */
    fun closeBubble(delayHide: Boolean) {
        // Set before any animation starts, so further close requests are skipped until
        // onCloseFinished clears it. Left or right is decided as in expandBubble, and delayHide
        // picks 50 ms over 500 ms.
        isCloseAnimating = true
        if (translationX > mDeviceWidth / 2) { // 在右侧
            slideOutToEdge(delayHide)
        } else { // 在左侧
            startShrinkPanel(delayHide)
        }
    }

    /**
     * 开始缩小面板
     */
    fun startShrinkPanel(delayHide: Boolean) {
        // Cancels a slide animator and hides the text before counting steps from 0.
        currentAnimator?.cancel()
        hideExpandViews()
        animProgress = 0
        shrinkPanelStep(delayHide)
    }

    /**
     * 滑出到边缘
     */
    fun slideOutToEdge(delayHide: Boolean) {
        currentAnimator?.cancel()
        hideExpandViews()

        // Widths are captured once at the start, so each frame scales from the original panel
        // width rather than the current one.
        val width: Int = binding.viewExpPanelBg.width
        val width2 = binding.viewExpBgPlace.width
        val targetX = (width2 - binding.normalContainerCl.width).toFloat()

        logDebug(
            "关闭气泡条，气泡条宽度：" + DpUtil.px2dp(binding.viewExpPanelBg.width) + " viewExpBgPlace.width=" + DpUtil.px2dp(
                binding.viewExpBgPlace.width
            ) + " normalContainerCl.width=" + DpUtil.px2dp(binding.normalContainerCl.width) + " targetX=" + DpUtil.px2dp(
                targetX.toInt()
            )
        )
        val animator = ObjectAnimator.ofFloat(binding.normalContainerCl, "translationX", 0f, targetX)
        animator.duration = if (delayHide) longDuration else shortDuration
        // Progress p is the share of the slide done so far. The panel width falls as width × (1 −
        // 1.8p), clamped at 0, so it is gone by about p = 0.56, and its x moves right by p × width
        // / 1.5. Example: width 300 px at p = 0.5 gives a panel 30 px wide at panelLeftMargin +
        // 100.
        animator.addUpdateListener { valueAnimator ->
            val animProgress = (valueAnimator.animatedValue as Float) / targetX
            val lp = binding.viewExpPanelBg.layoutParams
            // Once the layout width reaches 0 it is no longer updated, so the width cannot grow
            // back during the slide.
            if (lp != null && lp.width != 0) {
                val value = 1 - animProgress * 1.8
                lp.width = (width * (if (value > 0.0) value.toFloat() else 0f)).toInt()
                binding.viewExpPanelBg.layoutParams = lp
                if (lp.width <= minWidth) {
                    binding.viewExpPanelBg.visibility = View.GONE
                }
            }
            binding.viewExpPanelBg.x = panelLeftMargin + (width - (1 - animProgress) * width) / 1.5f
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // The end resets both views' x and docks the whole view at maxTranslationX; a
                // cancelled slide runs none of this.
                onCloseFinished()
                binding.viewExpPanelBg.x = 0f
                binding.normalContainerCl.x = 0f
                translationX = maxTranslationX
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
        currentAnimator = animator
    }

    /**
     * 收缩面板动画步骤
     */
    fun shrinkPanelStep(delayHide: Boolean) {
        // Reads the current width on each step, so shrinking compounds: with 500 ms, step 1 keeps
        // 98% of the width, step 2 keeps 96% of that, and step 50 multiplies by 0. That gives 50
        // width updates 10 ms apart (5 for 50 ms), then a final call runs onCloseFinished.
        val currentWidth: Int = binding.viewExpPanelBg.width
        val totalDuration = if (delayHide) longDuration else shortDuration
        // Pins the panel at the left margin on every step, undoing any x shift left over from a
        // slide.
        binding.viewExpPanelBg.x = panelLeftMargin.toFloat()
        if (animProgress < totalDuration) {
            animProgress += 10
            binding.viewExpPanelBg.layoutParams?.also { lp ->
                lp.width = (currentWidth * (1 - animProgress * 1.0f / totalDuration)).toInt()
                binding.viewExpPanelBg.layoutParams = lp

                if (lp.width <= minWidth) {
                    binding.viewExpPanelBg.visibility = View.GONE
                }
            }
            animHandler.postDelayed(
                {
                    shrinkPanelStep(delayHide)
                }, 10
            )
        } else {
            logDebug("背景缩小结束")
            onCloseFinished()
        }
    }

    /**
     * 关闭动画完成回调
     */
    fun onCloseFinished() {
        // mIsExpPanelShow is cleared before the button and progress calls below, because
        // setButtonVisible only defers and setProgressVisible only hides while it is set.
        // restoreProgress above still runs with the flag set, so the final setProgressVisible
        // decides whether the bar shows.
        isCloseAnimating = false
        isExpandChildShown = false

        if (isPlaying()) restoreProgress()

        hideExpandViews()

        // 隐藏面板相关元素
        binding.viewExpBgPlace.visibility = View.GONE
        binding.viewExpPanelBg.visibility = View.GONE

        // 重置状态
        mIsExpPanelShow = false
        expandFlag = false

        // 按钮恢复显示规则
        if (pendingButtonShow) {
            // The button returns only if it was visible, or was requested, while the panel was
            // open; otherwise it stays hidden.
            setButtonVisible(true)
            pendingButtonShow = false
            logDebug("btnDelayShow赋值7 btnDelayShow=$pendingButtonShow")
        } else {
            setButtonVisible(false)
        }

        // 恢复进度条
        setProgressVisible(isPlaying())
    }

    fun clearPending() {
    }

    /**
     * 从边缘展开气泡条
     */
    fun expandBubbleFromEdge() {
        // Unlike the left-side path, this one increases the popup count and marks the view docked.
        // The container starts shifted by contentWidth minus its own width and slides to 0 over
        // 500 ms; the width expansion starts only when that slide ends.
        isExpandChildShown = false
        EarningStatusHelper.increasePopupCount()
        animProgress = 0
        expandFlag = true
        isDocked = true
        val originalX: Int = contentWidth - binding.normalContainerCl.width
        logDebug(
            "原位置：" + DpUtil.px2dp(originalX) +
                    " 屏幕宽度： " + DpUtil.px2dp(minWidth) + " 宽度：" + DpUtil.px2dp(binding.normalContainerCl.width) +
                    ", x: " + DpUtil.px2dp(
                binding.normalContainerCl.x.toInt()
            ) +
                    " place.x=" + DpUtil.px2dp(binding.viewExpBgPlace.width) +
                    " root.width=" + DpUtil.px2dp(binding.root.width)
        )
        val animator = ObjectAnimator.ofFloat(binding.normalContainerCl, "translationX", originalX.toFloat(), 0f)
        animator.duration = shortDuration
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                // When the slide starts, the panel background, tip and progress bar are hidden,
                // the panel is placed at the left margin, and the whole view moves to
                // maxTranslationX.
                binding.viewExpBgPlace.visibility = View.VISIBLE
                binding.viewExpPanelBg.visibility = View.GONE
                binding.tvBtnTip.visibility = View.GONE
                setProgressVisible(false)
                binding.viewExpPanelBg.x = panelLeftMargin.toFloat()

                hideExpandViews()

                translationX = maxTranslationX
            }

            override fun onAnimationEnd(animator: Animator) {
                // The start time is taken here, so the width steps are measured from the end of
                // the slide.
                expandStartTime = SystemClock.uptimeMillis()
                expandPanelWidth()
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        animator.start()
        currentAnimator = animator
    }

    /**
     * 展开面板动画步骤
     */
    fun expandPanelWidth() {
        binding.viewExpPanelBg.visibility = View.VISIBLE
        hideExpandViews()
        // Width is time-based: minWidth + (target − minWidth) × elapsed / 500. Example: minWidth
        // 168 px, target 426 px and 250 ms elapsed give 297 px. Steps repeat every 10 ms; once 500
        // ms have passed, the exact target is set and the text is shown.
        val targetWidth = resources.getDimensionPixelSize(R.dimen.earning_view_panel_width)
        val elapsedTime = SystemClock.uptimeMillis() - expandStartTime

        if (elapsedTime < shortDuration) {
            val progress = elapsedTime.toFloat() / shortDuration

            binding.viewExpPanelBg.layoutParams?.also {
                it.width = (minWidth + (targetWidth - minWidth) * progress).toInt()
                binding.viewExpPanelBg.layoutParams = it
                if (binding.viewExpPanelBg.visibility == View.GONE) {
                    binding.viewExpPanelBg.visibility = View.VISIBLE
                }
            }
            animHandler.postDelayed(
                {
                    expandPanelWidth()
                }, 10
            )
        } else {
            binding.viewExpPanelBg.layoutParams?.also {
                it.width = targetWidth
                binding.viewExpPanelBg.layoutParams = it
            }
            logDebug("背景宽度：" + DpUtil.px2dp(binding.viewExpBgPlace.width) + " x:" + binding.viewExpBgPlace.x + " bg.width=" + DpUtil.px2dp(binding.viewExpPanelBg.width) + " bg.x=" + DpUtil.px2dp(
                binding.viewExpPanelBg.x.toInt()
            ))
            // 动画结束
            onExpandAnimEnd()
        }
    }

    /**
     * 展开动画结束
     */
    fun onExpandAnimEnd() {
        logDebug("展开动画结束")
        // The title is ellipsized to titleWidth through DensityUtil. The close is posted on
        // animHandler, so collapseIfOpen and checkDelayedExpand cancel it.
        binding.tvExpandTitle.visibility = View.VISIBLE
        binding.tvExpandBtn.visibility = View.VISIBLE

        DensityUtil.setTextWithEllipsis(
            binding.tvExpandTitle,
            getExpandTitle(),
            titleWidth, 10, 3
        )
        binding.tvExpandBtn.text = getExpandBtn()
        isExpandChildShown = true

        // 展示时长结束后收起气泡条
        animHandler.postDelayed({
            isExpandChildShown = false
            closeBubble(false)
        }, getBubbleDisplayDuration())
    }

    /**
     * 启动小游戏超时定时器
     */
    fun startTimeoutTimer() {
        // Cancelling first keeps a single pending timeout; 600000 ms is 10 minutes.
        cancelTimeoutTimer()
        timeoutHandler.postDelayed(timeoutRunnable, 600000L)
        logDebug("小游戏：启动超时定时器 600000ms")
    }

    private fun getExpandBtn(): String {
        val entry = getCurrentFloatEntry()
        // Gives an empty string when there is no entry or no text.
        return entry?.floatEntryItem?.bubbleButtonText ?: ""
    }

    private fun getExpandTitle(): String {
        val entry = getCurrentFloatEntry()
        return entry?.floatEntryItem?.bubbleText ?: ""
    }

    /**
     * 获取当前浮层实体类
     */
    private fun getCurrentFloatEntry(): FloatEntry? {
        return EarningStatusHelper.getCurrentFloatEntry()
    }

    fun setButtonVisible(visible: Boolean) {
        logDebug("按钮显示状态：visible=$visible 气泡条展开：$mIsExpPanelShow btnDelayShow=$pendingButtonShow")
        // Example: setButtonVisible(true) while the panel is open stores true and keeps the button
        // hidden, and onCloseFinished then shows it. While the panel is closed, the request
        // applies at once.
        if (mIsExpPanelShow) {
            pendingButtonShow = visible
            binding.btnTv.visibility = View.GONE
        } else {
            binding.btnTv.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun cancelTimeoutTimer() {
        timeoutHandler.removeCallbacks(timeoutRunnable)
    }

    fun applyUiState(uiStatus: Int, moneyText: String? = null) {
        // Shows exactly one of the five status views per call. Any code other than 1, 2, 3 and 5,
        // such as the 4 from setToReceiver, shows the reward view and sets moneyText on it, which
        // may be null.
        when (uiStatus) {
            1 -> {
                binding.loginStatusView.show()
                binding.signStatusView.hide()
                binding.listenStatusView.hide()
                binding.receiveStatusView.hide()
                binding.gameStatusView.hide()
            }

            2 -> {
                binding.loginStatusView.hide()
                binding.signStatusView.show()
                binding.listenStatusView.hide()
                binding.receiveStatusView.hide()
                binding.gameStatusView.hide()
            }

            3 -> {
                binding.loginStatusView.hide()
                binding.signStatusView.hide()
                binding.listenStatusView.show()
                binding.receiveStatusView.hide()
                binding.gameStatusView.hide()
            }

            5 -> {
                binding.loginStatusView.hide()
                binding.signStatusView.hide()
                binding.listenStatusView.hide()
                binding.receiveStatusView.hide()
                binding.gameStatusView.show()
            }

            else -> {
                binding.loginStatusView.hide()
                binding.signStatusView.hide()
                binding.listenStatusView.hide()
                binding.receiveStatusView.show()
                binding.receiveStatusView.setMoney(moneyText)
                binding.gameStatusView.hide()
            }
        }
    }

    override fun getExpansionPanelWidth(): Int {
        // 142 dp converted to pixels with the app context.
        return DensityUtil.dip2px(AppContextHolder.getAppContext(), 142.0)
    }

    fun registerLifecycleObserver() {
        // With no owner found, no observer is added, so pause and resume are not handled.
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(lifecycleObserver)
    }

    fun onDetachCleanup() {
    }

    fun logDebug(msg: String) {
        EarningStatusHelper.printLog(msg)
    }

    private fun isCanShowExpand(): Boolean {
        logDebug("判断是否展开气泡条：开始")

        // Checks run in order and stop at the first failure: bubble config present, popup limit
        // not reached, app in foreground, page not stopped, view not being dragged, a valid top
        // activity, and no push view on it according to FlyingPageShowUtil.
        if (EarningStatusHelper.getBubbleConfig() == null) {
            logDebug("配置参数为空，不展示面板动画")
            return false
        }

        if (EarningStatusHelper.isPopupLimitReached(getPopupCount())) {
            logDebug("展示次数已超过限制，不展示面板动画")
            return false
        }

        if (!ApplicationLifecycleObserver.isForeground()) {
            logDebug("canShowFoldAnimator:应用不在前台，不展示面板动画")
            return false
        }

        if (isStopped) {
            logDebug("canShowFoldAnimator:页面处于stop状态，不展示面板动画")
            return false
        }

        if (mIsMoving) {
            logDebug("canShowFoldAnimator:view正在拖动，不展示面板动画")
            return false
        }

        val topActivity = ActivityStack.getValidTopActivity() ?: run {
            logDebug("canShowFoldAnimator:validTopActivity == null")
            return false
        }
        if (FlyingPageShowUtil.hasPushView(topActivity)) {
            logDebug("正在展示飞页，不展开气泡条")
            return false
        }
        val type = EarningStatusHelper.getCurrentType()
        // Types other than 3 and 4 can expand on any page; types 3 and 4 only where canShowOnPage
        // accepts pageId.
        if ((type != 4 && type != 3) || EarningStatusHelper.canShowOnPage(this.pageId)) {
            logDebug("判断是否展开气泡条：可展开")
            return true
        }

        logDebug("收听领取只在播放页展示")
        return false
    }

}
