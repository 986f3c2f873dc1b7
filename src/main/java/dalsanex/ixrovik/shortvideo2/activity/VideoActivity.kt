/*
 * Hosts a VideoFragment player screen and manages everything around it: enter and exit
 * transitions, sensor-driven rotation, system bars, the screen wake lock and a prompt to collect
 * the series on back. When ExitTransitionManager holds a snapshot, onCreate builds a
 * FullscreenController and OverlayController to animate in, and finish() later replays an
 * ExitTransitionAnimator toward the stored source rect before calling finishImmediately. An
 * OrientationEventListener maps sensor angles to 0, 1 or 2 and calls requestedOrientationNow, but
 * only after isRotationBlocked rules out dialogs, ads, listen mode, long presses, recent resumes
 * and the system rotation switch. The wake lock follows PlayerManager's play state and is gated by
 * the resumed flag set in onResume and cleared in onPause.
 */
package dalsanex.ixrovik.shortvideo2.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.shortvideo2.R
import dalsanex.ixrovik.shortvideo2.fragment.VideoFragment
import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
import dalsanex.ixrovik.shortvideo2.model.VideoDetailInfo
import dalsanex.ixrovik.shortvideo2.utils.AndroidUtils
import dalsanex.ixrovik.shortvideo2.utils.AppInitializer
import dalsanex.ixrovik.shortvideo2.utils.DialogManager
import dalsanex.ixrovik.shortvideo2.utils.ExitTransitionAnimator
import dalsanex.ixrovik.shortvideo2.utils.ExitTransitionManager
import dalsanex.ixrovik.shortvideo2.utils.FullscreenController
import dalsanex.ixrovik.shortvideo2.utils.LoginCallback
import dalsanex.ixrovik.shortvideo2.utils.LoginGuard
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.OrientationHelper
import dalsanex.ixrovik.shortvideo2.utils.OverlayController
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.shortvideo2.viewmodel.VideoStreamViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import l3.DialogButton
import l3.MessageDialog
import nj.ServiceLocator
import ph.OrientationCompat
import ug.SpHelper

@Route(path = "/short_video_v2/comic")
class VideoActivity : BaseActivity() {

    private val viewModel by viewModels<VideoStreamViewModel>()

    private var collectionDetail: CollectionDetailResponse? = null

    private val wakeLock by lazy { DensityUtil.newWakeLock(AppContextHolder.getContext()) }

    /**
     * Sentinel that matches no mapped orientation; setupOrientationListener overwrites it with the
     * real orientation before the listener can run.
     */
    private var preOrientation = -999

    /**
     * Last known state of the system auto-rotate switch; nullable because
     * AndroidUtils.isAutoRotationEnabled can return null, in which case isRotationBlocked skips
     * the switch checks.
     */
    private var autoRotateEnabled: Boolean? = false
    /**
     * Set by isRotationBlocked when a check lands within 400 ms of onResume; the next sensor
     * callback then takes the current orientation as the new baseline.
     */
    private var resumePending = false

    // 自动旋转开关刚打开后，下一次方向回调只记录当前方向
    private var firstUnlockPending = false

    /**
     * Visible time is accumulated across resume/pause pairs: resuming at 10000 ms and pausing at
     * 25000 ms adds 15000 to visibleDuration.
     */
    private var visibleStartTime: Long = 0L
    private var visibleDuration: Long = 0L

    private var orientationListener: OrientationEventListener? = null

    /**
     * Throttle state for isRotationBlocked: a check within 500 ms of the last full check returns
     * lastRotateCheckResult unchanged.
     */
    private var lastRotateCheckTime = 0L
    private var lastResumeTime = 0L
    private var lastRotateCheckResult = false

    private var videoFragment: VideoFragment? = null
    private var fullscreenController: FullscreenController? = null
    private var overlayController: OverlayController? = null
    private var exitAnimator: ExitTransitionAnimator? = null
    private var longPressed = false
    /**
     * True only between onResume and onPause; acquireWakeLock does nothing while it is false.
     */
    private var resumed = false

    override fun isForciblyPortrait(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppInitializer.ensureInit()

        // A non-null snapshot means the screen was opened with a shared transition, so the default
        // window animation is suppressed and the background is made transparent.
        val snapshotState = ExitTransitionManager.getSnapshot()
        if (snapshotState != null) {
            overridePendingTransition(0, 0)
        }

        setContentView(R.layout.act_video)

        if (snapshotState != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        } else {
            window.setBackgroundDrawableResource(android.R.color.black)
        }

        DensityUtil.setImmersive(this, false)

        // initView commits the fragment synchronously, so the player host views exist before the
        // transition controllers below look them up.
        initView()

        // Enter transition: show overlays from start
        if (snapshotState != null) {
            val cons = findViewById<FrameLayout>(R.id.cons_root)
            val playerHost = findViewById<FrameLayout>(R.id.fl_player_host)
            val transitionHost = findViewById<FrameLayout>(R.id.fl_transition_host)
            val loadingHost = findViewById<FrameLayout>(R.id.fl_loading_host)

            loadingHost.visibility = View.VISIBLE
            val overlay = OverlayController(loadingHost)
            overlay.show()
            overlayController = overlay

            // The controller animates from the snapshot to full screen across the player,
            // transition and loading hosts, using the overlay for loading and controls.
            fullscreenController = FullscreenController(
                playerHost, transitionHost, loadingHost,
                snapshotState, resources.displayMetrics.widthPixels,
                resources.displayMetrics.heightPixels, overlay
            ).also { controller ->
                cons.post {
                    // Registered in a post on the root view, so it runs in a later message rather
                    // than during onCreate; on close the snapshot is cleared and finish() no
                    // longer takes the fullscreen exit path.
                    controller.setOnClosed {
                        ExitTransitionManager.clearSnapshotAndState()
                        fullscreenController = null
                    }
                }
            }
        }

        // Back handling order: landscape first returns to portrait, then a collect prompt may
        // replace leaving, otherwise finish() runs its exit transition.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (OrientationHelper.isLandscape(resources.configuration.orientation)) {
                    changePortraitOrientation()
                    return
                }
                if (shouldPromptCollect()) {
                    showCollectDialog()
                    return
                }
                finish()
            }
        })
        setupOrientationListener()
        observeViewModels()
        pageDtReport(getTrackId())
    }

    override fun onDestroy() {
        super.onDestroy()
        exitAnimator?.cancel()
        exitAnimator = null
        // The overlay is released and the player paused here because finish() may have left
        // without going through the animator path.
        overlayController?.release()
        overlayController = null
        orientationListener = null
        pausePlayer()
        releaseWakeLock()
        Logger2.debug("VideoActivity onDestroy")
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        // Watch time is accumulated on every pause, so isWatchedEnough sees the total across
        // visits.
        viewModel.accumulateWatchTime()
        if (visibleStartTime > 0) {
            visibleDuration += System.currentTimeMillis() - visibleStartTime
            visibleStartTime = 0L
        }
        // The sensor listener runs only while resumed; onResume re-enables it through
        // OrientationCompat.
        orientationListener?.disable()
        releaseWakeLock()
        Logger2.debug("VideoActivity onPause")
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        lastResumeTime = System.currentTimeMillis()
        visibleStartTime = System.currentTimeMillis()
        orientationListener?.let { OrientationCompat.enable(it) }
        acquireWakeLock()
        // System bars are re-applied on resume because the orientation may have changed while the
        // screen was hidden.
        syncSystemBarsForOrientation(reason = "activity_resume")
        Logger2.debug("VideoActivity onResume")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // 系统弹窗或转屏后恢复焦点时，再补一次当前方向的状态栏状态。
            syncSystemBarsForOrientation(reason = "window_focus_changed")
        }
    }

    /**
     * 初始化自动旋转状态与方向监听器
     */
    private fun setupOrientationListener() {
        // The switch state and the current orientation are taken as baselines, so the first sensor
        // callback does not register as a change.
        autoRotateEnabled = AndroidUtils.isAutoRotationEnabled(this)
        preOrientation = OrientationHelper.getCurrentOrientation(this)
        // A value of 3 falls through to the else branch of requestedOrientationNow, so the screen
        // starts locked to portrait.
        requestedOrientationNow(3)

        orientationListener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                // Negative values come from OrientationEventListener when the angle is unknown,
                // for example when the device lies flat.
                if (orientation < 0) {
                    return
                }

                // Consumes the flag set when isRotationBlocked sees the auto-rotate switch turn
                // on: this callback only records the orientation and never rotates.
                if (firstUnlockPending) {
                    firstUnlockPending = false
                    preOrientation = OrientationHelper.mapOrientation(orientation)
                    Logger2.debug("第一次解锁后preOrientation：$preOrientation")
                    return
                }

                // Unlike the flag above, this one does not return, so the same callback can still
                // rotate if the direction differs from the new baseline.
                if (resumePending) {
                    resumePending = false
                    preOrientation = OrientationHelper.mapOrientation(orientation)
                    Logger2.debug("第一次resume后preOrientation：$preOrientation")
                }

                val currentOrientation = OrientationHelper.mapOrientation(orientation)
                // 1、2 为横屏方向
                val isLandScape = currentOrientation == 2
                        || currentOrientation == 1

                // Rotation happens only on a real change to a non-zero mapped value that
                // isRotationBlocked allows; for example a change from 0 to 1 requests
                // SCREEN_ORIENTATION_LANDSCAPE and stores 1.
                if (currentOrientation != preOrientation
                    && currentOrientation != 0
                    && !isRotationBlocked(isLandScape)
                ) {
                    requestedOrientationNow(currentOrientation)
                    preOrientation = currentOrientation
                    Logger2.debug("onOrientationChanged currentOrientation=$currentOrientation orientation=$orientation")
                }
            }
        }
    }

    /**
     * 切到横屏时隐藏状态栏，切回竖屏时恢复；
     * 同时让内容延伸到刘海屏区域。
     */
    fun syncSystemBarsForOrientation(
        orientation: Int = resources.configuration.orientation,
        reason: String = "manual",
    ) {
        // In landscape the bars are hidden with sticky immersive flags, and on API 28+ content
        // also extends into short-edge display cutouts; portrait delegates restoring to
        // DensityUtil.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT

                val params = window.attributes
                params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = params
            }
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        } else {
            DensityUtil.restoreSystemBars(this)
        }
        Logger2.info("同步横屏切换 reason=$reason orientation=$orientation flags=${window.decorView.systemUiVisibility}")
    }

    /**
     * 订阅 ViewModel 中的收藏集与播放状态变化
     */
    private fun observeViewModels() {
        // The cached detail supplies the layout value that isRotationBlocked uses to refuse
        // landscape.
        viewModel.getSeriesInfoLiveData().observe(this) { detail ->
            collectionDetail = detail
        }
        // The emitted state is ignored and the controller is queried directly: playing acquires
        // the lock, prepared but not playing releases it, and any other state leaves it as it is.
        PlayerManager.getPlayStateLiveData().observe(this) { state ->
            val playController = PlayerManager.getPlayController()
            if (playController?.isPlaying() == true) {
                acquireWakeLock()
            } else if (playController?.isPrepared() == true) {
                releaseWakeLock()
            }
        }
    }

    /**
     * 是否达到触发收藏提示的观看时长
     */
    private fun isWatchedEnough(): Boolean {
        val seriesId = viewModel.getCurrentSeriesId()
        if (seriesId <= 0) return false
        val watchMs = viewModel.getWatchDuration(seriesId)
        // 3 * 60 * 1000 = 180000 ms, so a series must have at least three minutes of accumulated
        // watch time.
        return watchMs >= 3 * 60 * 1000L
    }

    /**
     * 观看时长达标且未收藏时触发
     */
    fun shouldPromptCollect(): Boolean {
        if (!isWatchedEnough()) return false
        val seriesId = viewModel.getCurrentSeriesId()
        if (seriesId <= 0) return false
        // Without the app state service no prompt is shown; a logged-out user is always prompted,
        // and a logged-in one only if the series is not yet collected.
        val appStateService = ServiceLocator.getAppStateService() ?: return false
        if (!AccountManager.isLogin()) return true
        return !appStateService.isCollected(seriesId, 63)
    }

    /**
     * 展示收藏确认弹窗，并在取消时退出页面
     */
    fun showCollectDialog() {
        MessageDialog.Builder(this).setTitle(
            getString(R.string.shortvideo_collect_confirm), Gravity.CENTER
        ).addButton(
            DialogButton(getString(R.string.shortvideo_next_collect), R.color.color_000000, 17f
            ) { finishOnCancel(it) }
        ).addButton(
            DialogButton(
                getString(R.string.shortvideo_do_collect),
                R.color.color_fe6c35,
                17f,
                -1,
                1,
                0
            ) { onCollectConfirmed(it) }
        ).onCancel { onCollectDialogDismissed() }.setStyle(0).build().show()
        // While the count is above zero, rotation is blocked. A cancel or either button resets
        // it.
        DialogManager.markShown()
    }

    /**
     * 弹窗关闭时重置弹窗计数
     */
    private fun onCollectDialogDismissed() {
        DialogManager.reset()
    }

    /**
     * 取消收藏时直接退出页面
     */
    private fun finishOnCancel(dialog: MessageDialog) {
        // Leaving through this button resets the dialog count first, so any rotation check still
        // running before the screen closes is not blocked by a dialog that is gone.
        DialogManager.reset()
        finish()
    }

    /**
     * 确认收藏后执行登录校验与收藏动作
     */
    private fun onCollectConfirmed(dialog: MessageDialog) {
        DialogManager.reset()
        ensureLoginThenCollect()
    }

    /**
     * 确认收藏后直接落到已登录收藏逻辑
     */
    private fun addToCollection() {
        // Each missing piece of series data, a missing service or an existing collection ends the
        // screen instead of collecting.
        val seriesInfo = viewModel.getItemSeriesInfo()?.info ?: run {
            finish()
            return
        }
        val appStateService = ServiceLocator.getAppStateService() ?: run {
            finish()
            return
        }
        val seriesId = seriesInfo.id ?: run {
            finish()
            return
        }
        if (appStateService.isCollected(seriesId, 63)) {
            finish()
            return
        }
        // Null text fields become empty strings and a null content state becomes 2 before the
        // detail is passed to the service.
        val collectionInfo = VideoDetailInfo(
            seriesId,
            seriesInfo.name ?: "",
            seriesInfo.description ?: "",
            seriesInfo.cover ?: "",
            seriesInfo.contentState ?: 2,
            seriesInfo.sectionCount,
            seriesInfo.playCount
        )
        // The screen finishes in the callback whether or not the add succeeded; the toast appears
        // only on success.
        appStateService.addToCollection(collectionInfo) { success ->
            if (success) ToastUtil.show("已加入收藏")
            finish()
        }
    }

    /**
     * 根据当前状态直接退出或执行退出转场动画
     */
    override fun finish() {
        // Guards against a second back press starting another animation or finishing twice while
        // the exit animation runs.
        if (exitAnimator?.isRunning() == true) return

        // Landscape skips any transition, since the source rect refers to the portrait layout.
        if (OrientationHelper.isLandscape(resources.configuration.orientation)) {
            finishImmediately()
            return
        }

        // Screens opened with a snapshot are exited through the fullscreen controller, and the
        // overlay is released before finishing at once.
        if (fullscreenController != null) {
            fullscreenController?.exit()
            fullscreenController = null
            overlayController?.release()
            overlayController = null
            finishImmediately()
            return
        }

        // Without a recorded source rect there is nothing to animate toward, so the snapshot is
        // dropped and the screen closes directly.
        val sourceRect = ExitTransitionManager.getSourceRect()
        if (sourceRect == null) {
            ExitTransitionManager.clearSnapshot()
            finishImmediately()
            return
        }

        val playerHost = findViewById<FrameLayout>(R.id.fl_player_host) ?: run {
            ExitTransitionManager.clearSnapshot()
            finishImmediately()
            return
        }
        val cons = findViewById<FrameLayout>(R.id.cons_root) ?: run {
            ExitTransitionManager.clearSnapshot()
            finishImmediately()
            return
        }

        Logger2.debug("VideoActivity finish: starting exit transition animation")
        // The animator shrinks the player host from full screen back to sourceRect, using the
        // stored source bitmap and the overlay; the real finish happens only when the animation
        // completes.
        exitAnimator = ExitTransitionAnimator(
            playerHost,
            cons,
            sourceRect,
            resources.displayMetrics.widthPixels,
            resources.displayMetrics.heightPixels,
            ExitTransitionManager.getSourceBitmap(),
            overlayController
        ).also { animator ->
            animator.start {
                ExitTransitionManager.clearSnapshot()
                exitAnimator = null
                finishImmediately()
            }
        }
    }

    /**
     * Calls the base finish to bypass the transition logic in the override, then suppresses the
     * system exit animation.
     */
    private fun finishImmediately() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * 短视频播放器接管播放态后保持屏幕常亮
     */
    fun acquireWakeLock() {
        if (!resumed) return
        val playController = PlayerManager.getPlayController() ?: return
        // If wakeLock is null the check yields false and nothing is acquired; an already held lock
        // is not acquired again.
        if (playController.isPlaying() && wakeLock?.isHeld == false) {
            Logger2.debug("VideoActivity acquireWakeLock:保持亮屏")
            wakeLock?.acquire()
        }
    }

    /**
     * 短视频退出或暂停后释放屏幕常亮
     */
    fun releaseWakeLock() {
        // While resumed and with no play controller at all, the lock is kept; in every other case
        // a held lock is released.
        if (resumed && PlayerManager.getPlayController()?.isPlaying() == null) return

        // Release can throw if the lock state changed between the isHeld check and the call, so
        // errors are only printed.
        try {
            if (wakeLock?.isHeld == true) {
                Logger2.debug("VideoActivity releaseWakeLock:释放亮屏")
                wakeLock?.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 判断当前是否应禁止横竖屏旋转。
     * 汇总各种状态（广告、弹窗、听模式等），任一条件满足即禁止旋转。
     */
    fun isRotationBlocked(isLandScape: Boolean): Boolean {
        // 竖屏剧，旋转不起作用
        Logger2.debug("cantRotateScreen 5.0 isLandScape=$isLandScape layout=${collectionDetail?.info?.layout}")
        // Checks before the 500 ms throttle run on every call and do not touch
        // lastRotateCheckResult; only the later checks are cached.
        if (isLandScape && collectionDetail?.info?.layout == 2) {
            Logger2.debug("cantRotateScreen 8 改资源是竖屏，无法横屏")
            return true
        }

        // Listen mode is read from shared preferences on every call, so a change elsewhere takes
        // effect on the next sensor event.
        val isListenMode = SpHelper.getBoolean("video_is_listen_mode", false)
        Logger2.debug("cantRotateScreen 7 听漫剧状态，$isListenMode")
        if (isListenMode) {
            Logger2.debug("cantRotateScreen 7 当前是听漫剧状态，无法横屏")
            return true
        }

        if (DialogManager.count() > 0) {
            Logger2.debug("cantRotateScreen 6 已展示弹窗")
            return true
        }

        if (longPressed) {
            Logger2.debug("cantRotateScreen 5 长按期间禁止旋转")
            return true
        }

        if (videoFragment?.isCurrentAd() == true) {
            Logger2.debug("cantRotateScreen 4 当前是广告，禁止横屏")
            return true
        }

        val now = System.currentTimeMillis()
        // Example: a full check at t=1000 that returned false makes a call at t=1300 return false
        // without querying the switch or fragments.
        if (now - lastRotateCheckTime < 500) {
            Logger2.debug("cantRotateScreen 3 preCheckResult=$lastRotateCheckResult")
            return lastRotateCheckResult
        }
        lastRotateCheckTime = now

        // Rotating this soon after resume is refused, and resumePending makes the next callback
        // re-baseline preOrientation.
        if (now - lastResumeTime < 400) {
            Logger2.debug("页面可见->现在 不足400ms，不支持旋转")
            resumePending = true
            lastRotateCheckResult = true
            return true
        }
        val switchOn = AndroidUtils.isAutoRotationEnabled(this)
        if (switchOn != null) {
            if (!switchOn) {
                Logger2.debug("cantRotateScreen 2 自动旋转(横竖屏开关)已关闭")
                lastRotateCheckResult = true
                autoRotateEnabled = false
                return true
            }
            // The switch has just been turned on: this one call is blocked and firstUnlockPending
            // makes the next callback only record the orientation.
            if (autoRotateEnabled != switchOn) {
                autoRotateEnabled = true
                lastRotateCheckResult = true
                firstUnlockPending = true
                return true
            }
        }

        // Any attached fragment other than Glide's request-manager fragment and the player
        // fragment, such as a dialog fragment, blocks rotation.
        val fragments = supportFragmentManager.fragments
            .filter {
                Logger2.debug("VideoActivity hasShowFragDialog:fragment =${it.javaClass.simpleName}")
                it !is SupportRequestManagerFragment && it !is VideoFragment
            }
        if (fragments.isNotEmpty()) {
            Logger2.debug("cantRotateScreen 1 fragments=$fragments")
            lastRotateCheckResult = true
            return true
        }

        lastRotateCheckResult = false
        return false
    }

    /**
     * 切换到指定方向
     */
    fun requestedOrientationNow(value: Int) {
        // Mapped values 1 and 2 are the two landscape directions; every other value, including 0
        // and 3, locks portrait.
        requestedOrientation = when (value) {
            1 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            2 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    fun isLongPressed(): Boolean = longPressed

    fun setLongPressed(value: Boolean) {
        longPressed = value
    }

    fun dismissOverlayLoading(isFinish: Boolean = false) {
        overlayController?.hideLoading(isFinish)
    }

    fun isOverlayLoadingVisible(): Boolean {
        return overlayController?.isLoadingVisible() == true
    }

    fun dismissOverlayControls() {
        overlayController?.hideControls()
    }

    fun pausePlayer() {
        // The argument 1 is passed through to the controller unchanged.
        PlayerManager.getPlayController()?.pause(1)
    }

    fun changePortraitOrientation() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    fun getVideoStreamViewModel(): VideoStreamViewModel {
        return viewModel
    }

    fun initView() {
        // After recreation the fragment manager has already restored the player fragment, so it is
        // reused instead of being replaced.
        val existing = supportFragmentManager.findFragmentById(R.id.fl_player)
        if (existing is VideoFragment) {
            Logger2.debug("VideoActivity find existing fragment")
            videoFragment = existing
            return
        }
        val launchExtras = intent.extras ?: Bundle()
        // For this launch source the series and episode ids come from the item PlayerManager is
        // already playing, with -1 when a value is missing.
        if (launchExtras.getString("param_launch_from") == "common_entrance") {
            val currentItem = PlayerManager.getCurrentItem()
            if (currentItem != null) {
                launchExtras.putLong(
                    "param_series_id", currentItem.episodeInfo?.collectionId ?: -1L
                )
                launchExtras.putLong(
                    "param_episode_id", currentItem.episodeInfo?.videoId ?: -1L
                )
            }
        }
        videoFragment = VideoFragment.newInstance(launchExtras)
        videoFragment?.let {
            // commitNow attaches the fragment synchronously, so videoFragment is in place before
            // onCreate continues.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_player, it)
                .commitNow()
        }
    }

    private fun ensureLoginThenCollect() {
        if (!AccountManager.isLogin()) {
            // After a successful login the collect flow continues; cancelling login closes the
            // screen.
            LoginGuard.requireLogin(VideoActivity::class.java.name, object : LoginCallback {
                override fun onLoginSuccess() {
                    addToCollection()
                }

                override fun onLoginCancel() {
                    finish()
                }
            })
            return
        }
        addToCollection()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }

    override fun getTrackId(): String? {
        return "b22"
    }

    /**
     * The event collector is notified both before and after dispatch, the second time with the
     * dispatch result.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        EventCollector.getInstance()
            .onActivityDispatchTouchEvent(this, ev, false, true)
        val ret = super.dispatchTouchEvent(ev)
        EventCollector.getInstance()
            .onActivityDispatchTouchEvent(this, ev, ret, false)
        return ret
    }
}
