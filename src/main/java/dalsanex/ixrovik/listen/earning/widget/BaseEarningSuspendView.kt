/*
 * Floating, draggable earning widget placed on a host ViewGroup. It follows the finger while
 * dragged, snaps to the left or right edge when let go, and saves that position when srcId is
 * nonzero. A touch that never moves counts as a click and calls onTapped. Subclasses fill in the
 * panel and UI hooks. Callers first set the entrance with setEntrance or withScene, then add the
 * view with attach or attachTo, then call bind. bind sets srcId, wires the LiveData observers, the
 * close button and the ad preload, and registers a lifecycle observer that calls release on
 * destroy. EventBus registration follows window attach and detach.
 */
package dalsanex.ixrovik.listen.earning.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import dalsanex.ixrovik.analytic.tme.model.lr.element.OnlineEarningReportInfo
import dalsanex.ixrovik.basedata.model.Integral
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.home.server.AppEntranceConfigHelper
import dalsanex.ixrovik.listen.ad.TmeAdPreloadHelp
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import dalsanex.ixrovik.listen.earning.fragment.OnlineEarningDialogFragment
import dalsanex.ixrovik.listen.earning.utils.EarningLog
import dalsanex.ixrovik.listen.mediaplayer.PlayTaskManager
import dalsanex.ixrovik.ad.combination.platform.tme.TmeAdPlatform
import dalsanex.ixrovik.pro.R
import cl.LogConfig
import cl.LogFactory
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import f0.ExposureReporter
import i.NumberParser
import n9.EarningVisibilityEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import wf.PlayerManager
import zj.DpUtil
import kotlin.math.abs
import kotlin.math.max

/**
 * 在线赚钱悬浮View基类。
 */
open class BaseEarningSuspendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * 60dp converted to pixels once, from the app context. It is shared by every instance and
         * sets both default positions.
         */
        val viewSize = DensityUtil.dip2px(AppContextHolder.getAppContext(), 60.0).toFloat()
        private const val POS_KEY = "pref_key_online_earning_position"

        /**
         * Wrapped in EventCollector before and after calls. In close mode 0 it resets the helper's
         * restore-zero flag; otherwise it stores the day version under its preference key. Either
         * way it posts a hide event, which onVisibilityEvent handles on every registered view, so
         * each one removes itself.
         */
        private fun onCloseClicked(view: View) {
            EventCollector.getInstance().onViewClickedBefore(view)
            if (ChildModeUtils.getCloseMode() == 0) {
                OnlineEarningHelper.setRestoreZeroShown(false)
            } else {
                KeyValueStore.getPreferences().putLong(
                    "pref_key_earning_float_window_close_version",
                    DensityUtil.getDayVersion(1)
                )
            }
            EventBus.getDefault()
                .post(EarningVisibilityEvent(false))
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    /**
     * attachToParent calls onDtViewAttached, then onCloseButtonAttached, each only when its view
     * is non-null. onRewardIncreased has an empty default, so implementers may leave it out.
     */
    interface SuspendViewCallback {
        fun onCloseButtonAttached(closeView: View)
        fun onDismissed()
        fun onDtViewAttached(dtView: View)

        /** The coins ready to claim went up. */
        fun onRewardIncreased() {}
    }

    /**
     * mLastX and mLastY hold the raw screen coordinates of the previous touch event. Each move is
     * applied as the difference from them.
     */
    var mLastX: Float = 0f
    var mLastY: Float = 0f
    var mNormalUiStatus: Int = 0
    /**
     * Set on the first nonzero move. On release it decides snap versus tap, and while it is true
     * moveTo hides the expansion panel.
     */
    var mIsMoving: Boolean = false
    private var animatorSet: AnimatorSet? = null
    /**
     * Screen size is read once when the view is built. Every limit below is derived from these two
     * values.
     */
    val mDeviceWidth = DensityUtil.getScreenWidth(context)
    val mDeviceHeight = DensityUtil.getScreenHeight(context)

    /**
     * 除去屏幕可视区域高度外的其它高度，用来计算view的垂直极限位置
     */
    val mDexHeight = DensityUtil.dip2px(context, 37.0).toFloat() +
            DensityUtil.dip2px(context, 48.0)

    /**
     * Used as the left limit mMinTransX and as the right-hand gap in mNormalTransX = width -
     * viewSize - padding. For example, width 1080, viewSize 180 and padding 30 put the right limit
     * at 870.
     */
    val singlePadding = resources.getDimensionPixelSize(R.dimen.earning_view_padding)

    /* 垂直极限位置 */
    var mMaxTransY = mDeviceHeight - mDexHeight

    /**
     * 水平极限（左边）位置
     */
    val mMinTransX = singlePadding

    /**
     * 水平极限（右边）位置
     */
    val mNormalTransX = mDeviceWidth -  viewSize - mMinTransX

    /**
     * 默认垂直位置（屏幕底部上方）
     */
    val mNormalTransY = mDeviceHeight - viewSize - DensityUtil.dip2px(context, 172.0)

    /**
     * 默认垂直位置（srcId为0时）
     */
    val mNormalPlayerTransY = DensityUtil.dip2px(context, 172.0).toFloat()

    /**
     * Subtracted from the bottom limit only when isPanelEnabled is true. It is open, so subclasses
     * may change it.
     */
    open val maxYOffset = DpUtil.dp2px(10)

    /**
     * Used as the exposure-report root and handed to onDtViewAttached. When it is null,
     * attachToParent skips both onAttached and the callback.
     */
    var mDtView: View? = null

    /**
     * Made visible and given the close handler only in initCloseButton, and only when the AB flag
     * is on.
     */
    var mCloseButtonView: ImageView? = null

    var isAddingToReport: Boolean = false

    var mPreCanReceiverMoney = 0

    /**
     * Values 3, 4 and 5 enable the panel offset. The value is also passed to the dialog in
     * openEarnDialog.
     */
    @EntranceType
    var mEntranceType = 0

    /**
     * When true, maxTranslationX shrinks by the panel width, keeping the expanded panel on screen.
     */
    var mIsExpPanelShow: Boolean = false

    /**
     * 0 disables position persistence and puts the default Y 172dp from the top. The values 2, 3
     * and 4 enable the panel offset. It is also copied to the helper's lrSrcId before the dialog
     * opens.
     */
    var srcId: Int = 0

    var callback: SuspendViewCallback? = null

    /**
     * Cleared by release, after which attachToParent and removeFromParent do nothing.
     */
    var parentView: ViewGroup? = null

    /**
     * Kept so that each re-attach in attachToParent reuses the same layout size.
     */
    var lpWidth = 0
    var lpHeight = 0

    var fragmentManager: FragmentManager? = null

    /**
     * For example, mMaxTransY 2000 with the panel enabled and maxYOffset 30 gives a bottom limit
     * of 1970.
     */
    val maxTransY: Float
        get() {
            var maxTransY = mMaxTransY
            if (isPanelEnabled()) {
                maxTransY -= maxYOffset.toFloat()
            }
            return maxTransY
        }

    /**
     * The top limit is the status bar height, so moveTo never places the view under the status
     * bar.
     */
    open val minTransY: Float
        get() = DensityUtil.getStatusBarHeight(context).toFloat()

    private val normalTransY: Float
        get() = if (srcId == 0) mNormalPlayerTransY else mNormalTransY

    /**
     * Observer of loginStateData. When the user-changed flag is set, the window is re-added or
     * removed according to shouldShowEarningWindow. Otherwise only the restore-zero state is
     * reset.
     */
    private fun onEarningStateChanged(ignored: Int?) {
        val helper = OnlineEarningHelper
        if (helper.isEarningAbtUserChanged) {
            if (helper.shouldShowEarningWindow()) {
                helper.resetRestoreZero()
                attachToParent()
            } else {
                removeFromParent()
            }
        } else {
            helper.resetRestoreZero()
        }
    }

    /**
     * Observer of earningCountData. snapToEdge posts the snapping view's own hashCode, so that
     * view skips the reload. Other instances, and null posts, move to the stored position.
     */
    private fun onResetPosition(hashcode: Int?) {
        if (hashcode == null || hashcode != hashCode()) {
            val pos = normalPosition
            moveTo(pos.first, pos.second)
        }
    }

    /**
     * Any signStatusData change closes the panel without animation and without force. What that
     * means is left to subclasses.
     */
    private fun onDismissRequested(ignored: Int?) {
        dismissPanel(animated = false, force = false)
    }

    /**
     * Walks the page from mDtView, then sends an earning exposure report tagged with srcId.
     */
    open fun reportExposure() {
        ExposureReporter.getReportManager().traversePage(mDtView)
        ExposureReporter.getReportHelper().reportOnlineEarningExposure(OnlineEarningReportInfo(mDtView, srcId))
        isAddingToReport = false
    }

    /** What the page hosting the window hears of it. */
    interface Callback {
        /**
         * onClose is fed by onVisibilityEvent with the close button view. onShow is fed by the
         * attach adapter with the report view. onRequestAutoDialog is fed by onAppForeground.
         */
        fun onClose(closeView: View)
        fun onShow(view: View)
        fun onRequestAutoDialog()
    }

    /**
     * Separate from callback. attachTo's adapter forwards only the report-view attach to it.
     */
    private var sceneCallback: Callback? = null

    /** Sets the entrance the window stands on and the fragment manager its dialog opens in. */
    fun withScene(@EntranceType entrance: Int, fm: FragmentManager?): BaseEarningSuspendView = setEntrance(entrance, fm)

    /** Puts the window on [parent]; [callback] hears when it shows and when it is closed. */
    fun attachTo(parent: ViewGroup?, lpWidth: Int, lpHeight: Int, callback: Callback?): BaseEarningSuspendView {
        sceneCallback = callback
        // The adapter ignores close-button attach and dismiss. Closing reaches the page through
        // onVisibilityEvent instead.
        return attach(parent, lpWidth, lpHeight, object : SuspendViewCallback {
            override fun onCloseButtonAttached(closeView: View) = Unit

            override fun onDismissed() = Unit

            override fun onDtViewAttached(dtView: View) {
                sceneCallback?.onShow(dtView)
            }
        })
    }

    /** The app came back to the foreground: the window shows what changed, and asks for the dialog when coins wait. */
    fun onAppForeground() {
        refreshUi()
        // The UI is refreshed first. The dialog is requested only while the player points are
        // positive.
        if (OnlineEarningHelper.playerPoints > 0) sceneCallback?.onRequestAutoDialog()
    }

    /** The close button was pressed: the page hears of it and the window goes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVisibilityEvent(event: EarningVisibilityEvent) {
        // Show events are ignored; only hide events remove the view.
        if (event.visible) return
        mCloseButtonView?.let { sceneCallback?.onClose(it) }
        removeFromParent()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // attachToParent removes and re-adds the view, so onAttachedToWindow can run again.
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // Cancelling stops a pending snap animation from writing translation on a detached view.
        animatorSet?.cancel()
    }

    /**
     * Example: DOWN at (500,800), then MOVE to (510,790), calls moveBy(10,-10) and sets mIsMoving,
     * so UP snaps to an edge. Without any move, UP or CANCEL calls performClick and onTapped.
     * Returning true consumes every event, which is why the click is fired here by hand.
     */
    private fun onSuspendTouch(view: View, event: MotionEvent): Boolean {
        val x = event.rawX
        val y = event.rawY
        if (event.action == MotionEvent.ACTION_DOWN) {
            mIsMoving = false
            mLastX = x
            mLastY = y
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            val deltaX = x - mLastX
            val deltaY = y - mLastY
            if (abs(deltaX) > 0f || abs(deltaY) > 0f) {
                mIsMoving = true
            }
            moveBy(deltaX, deltaY)
            mLastX = x
            mLastY = y
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            if (mIsMoving) {
                snapToEdge()
            } else {
                view.performClick()
                onTapped()
            }
            mIsMoving = false
        }
        return true
    }

    /**
     * The hooks below do nothing by default; subclasses supply their behaviour.
     */
    open fun onTapped() {}

    open fun refreshUi() {}

    open fun getExpansionPanelWidth(): Int = 0

    open fun dismissPanel(animated: Boolean, force: Boolean) {}

    open fun hideExpandPanel() {}

    fun isExpansionPanelShown(): Boolean = mIsExpPanelShow

    /**
     * True once the view sits right of the left snap limit.
     */
    fun isAwayFromLeftEdge(): Boolean = translationX > mMinTransX

    fun isPanelEnabled() =
        mEntranceType == 4 || mEntranceType == 3 || mEntranceType == 5
                || srcId == 3 || srcId == 4 || srcId == 2

    /**
     * False when there is no controller.
     */
    fun isPlaying() =
        PlayerManager.getInstance().getController()?.isPlaying == true

    /**
     * The test uses the view's left edge against half the screen width, not the view's centre. For
     * example, translationX 600 on a 1080 screen snaps right to maxTranslationX. The target "x_y"
     * is saved, animated over 150ms, and then the view's hashCode is broadcast.
     */
    fun snapToEdge() {
        val transX: Float
        val transY = translationY
        transX = if (translationX > mDeviceWidth / 2) {
            maxTranslationX
        } else mMinTransX.toFloat()
        val posStr = "$transX" + "_" + transY
        setPosStr(posStr)
        animateTo(transX, transY)
        OnlineEarningHelper.postEarningCount(
            hashCode()
        )
    }


    /**
     * The stored string is "x_y", for example "870.0_1500.0" giving (870, 1500). getOrNull passes
     * null for a missing part, with that axis's default given to NumberParser. An empty string,
     * always the case when srcId is 0, goes straight to the default pair.
     */
    private val normalPosition: Pair<Float, Float>
        get() {
            val pair: Pair<Float, Float> = posStr.takeIf {
                it.isNotEmpty()
            }?.split("_")?.let {
                Pair(
                    NumberParser.parseFloat(it.getOrNull(0), mNormalTransX),
                    NumberParser.parseFloat(it.getOrNull(1), normalTransY)
                )
            } ?: Pair(mNormalTransX, normalTransY)
            EarningLog.log("getNormalPosition x=${pair.first} y=${pair.second}")
            return pair
        }

    /**
     * x is kept in [mMinTransX, maxTranslationX] and y in [minTransY, maxTransY]. Because the
     * upper bound is applied last, it wins if the limits cross. Example: y -50 with a status bar
     * of 60 lands at 60.
     */
    fun moveTo(x: Float, y: Float) {
        translationX = x.coerceAtLeast(mMinTransX.toFloat())
            .coerceAtMost(maxTranslationX)
        translationY =
            y.coerceAtLeast(minTransY).coerceAtMost(maxTransY)
        if (mIsMoving) {
            LogFactory.getLogger(LogConfig)
                .debug("LrLog_Online_Earning", "moveView:正在移动view,隐藏展开面板")
            hideExpandPanel()
        }
    }

    fun moveBy(deltaX: Float, deltaY: Float) {
        moveTo(translationX + deltaX, translationY + deltaY)
    }

    /**
     * Without a FragmentManager it logs and returns before preloading. The helper's lrSrcId is set
     * before the dialog is built, and missing drawer settings pass 0.
     */
    fun openEarnDialog(bundle: Bundle? = null) {
        val fm = fragmentManager ?: run {
            LogFactory.getLogger(LogConfig)
                .warn("LrLog_Online_Earning", "openEarnDialog: fragmentManager is null, skip")
            return
        }
        preloadAd()
        val helper = OnlineEarningHelper
        helper.lrSrcId = srcId
        val configPageName = helper.configPageName
        val drawer = AppEntranceConfigHelper.getAutoDrawer()
        val newDrawer = drawer?.newDrawer ?: 0
        val autoSignIn = drawer?.autoSignIn ?: 0
        OnlineEarningDialogFragment.newInstance(
            configPageName, mEntranceType, newDrawer, autoSignIn, 0, bundle
        ).showDialog(fm, OnlineEarningDialogFragment::class.java.name)
    }

    /**
     * With an owner, the preload runs only while it is STARTED or RESUMED, using the init hook.
     * Without one it always runs, using the open-dialog hook.
     */
    fun preloadAd(owner: LifecycleOwner? = null) {
        if (owner != null) {
            if (owner.lifecycle.currentState == Lifecycle.State.RESUMED
                || owner.lifecycle.currentState == Lifecycle.State.STARTED
            ) {
                TmeAdPlatform.prepare(context)
                TmeAdPreloadHelp.onOnlineEarningFloatingBallInit()
            }
        } else {
            TmeAdPlatform.prepare(context)
            TmeAdPreloadHelp.onOnlineEarningFloatingBallOpenDialog()
        }

    }

    /**
     * Runs when the bound owner is destroyed. It cancels the animation and drops the parent, callback, views and
     * FragmentManager so none outlive the window.
     */
    open fun release() {
        // Only references are dropped here. EventBus unregistering is left to
        // onDetachedFromWindow, and with parentView null removeFromParent can no longer remove the
        // view.
        val animatorSet = animatorSet
        animatorSet?.cancel()
        this.animatorSet = null
        this.callback = null
        this.parentView = null
        this.mDtView = null
        this.mCloseButtonView = null
        this.fragmentManager = null
    }

    fun setPosStr(posStr: String) {
        // Every nonzero srcId shares the single POS_KEY, so those instances read and write one
        // position.
        if (srcId != 0) {
            KeyValueStore.getPreferences().putString(
                POS_KEY,
                posStr
            )
        }
    }

    val posStr: String
        get() =
            if (srcId != 0) {
                // "" is the default, and normalPosition treats "" as meaning the default position.
                KeyValueStore.getPreferences().getString(
                    POS_KEY,
                    ""
                )!!
            }else{
                ""
            }

    /**
     * The animators are given only end values, so they start from the current translation. The
     * previous set is cancelled so two animations never pull against each other.
     */
    fun animateTo(x: Float, y: Float) {
        if (animatorSet != null) {
            animatorSet?.cancel()
        }
        val animatorX = ObjectAnimator.ofFloat(this, "translationX", x)
        val animatorY = ObjectAnimator.ofFloat(this, "translationY", y)
        animatorSet = AnimatorSet().apply {
            playTogether(animatorX, animatorY)
            duration = 150
        }
        animatorSet?.start()
    }

    /**
     * 将悬浮窗添加到父容器上
     */
    fun attachToParent() {
        // Removed first because addView throws when the child already has a parent, and this
        // method runs again on every re-show.
        parentView?.removeView(this)
        tag = "earning_suspend_view"
        val parentView = parentView
        parentView?.addView(
            this,
            lpWidth,
            lpHeight
        )
        val dt = mDtView
        dt?.let {
            // The exposure report runs through onAttached before the callback hears of the attach.
            isAddingToReport = false
            onAttached()
            callback?.onDtViewAttached(
                it
            )
        }
        mCloseButtonView?.let { callback?.onCloseButtonAttached(it) }
    }

    /**
     * An override replaces the exposure report unless it calls super.
     */
    open fun onAttached() {
        reportExposure()
    }

    open fun onBindOwner(owner: LifecycleOwner) {}

    fun removeFromParent() {
        val parentView = parentView
        parentView?.removeView(
            this
        )
    }

    /** Whether the lowest position is the parent's own height rather than the screen's less the bars; the screen's here. */
    open fun isUseParentHeight(): Boolean = false

    /**
     * Example: a parent 1800 high minus mDexHeight (85dp, 255 at 3x) gives a bottom limit of 1545.
     * A zero or negative height keeps the screen-based limit.
     */
    open fun updateMaxTransY(parentHeight: Int) {
        if (parentHeight > 0) {
            mMaxTransY = parentHeight - mDexHeight
        }
    }

    /**
     * mEntranceType feeds isPanelEnabled. Setting it before bind makes the first clamp in bind
     * take the panel offset into account.
     */
    fun setEntrance(
        @EntranceType entrance: Int,
        fm: FragmentManager?
    ): BaseEarningSuspendView {
        mEntranceType = entrance
        fragmentManager = fm
        return this
    }

    /**
     * Stores the parent, callback and size, then adds the view at once. The first report callback
     * therefore fires here, not in bind.
     */
    fun attach(
        parentView: ViewGroup?,
        lpWidth: Int,
        lpHeight: Int,
        callback: SuspendViewCallback?
    ): BaseEarningSuspendView {
        this.parentView = parentView
        this.callback = callback
        this.lpWidth = lpWidth
        this.lpHeight = lpHeight
        attachToParent()
        return this
    }

    /**
     * srcId is set first because normalPosition and persistence read it. updateMaxTransY runs
     * before the first moveTo so the clamp uses the parent height. initCloseButton needs
     * mCloseButtonView to be set already. On ON_DESTROY the lifecycle observer calls release.
     */
    fun bind(
        owner: LifecycleOwner,
        parentHeight: Int,
        src: Int
    ): BaseEarningSuspendView {
        srcId = src
        updateMaxTransY(parentHeight)
        observeDefaultPosition(owner)
        onBindOwner(owner)
        observeEarningState(owner)
        initCloseButton()
        observeDismissRequest(owner)
        preloadAd(owner)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) release()
        })
        return this
    }

    fun initCloseButton(){
        EarningLog.log("命中弹出关闭按钮实验：${ChildModeUtils.isCloseButtonAbEnabled}")
        // With the flag off, the button's visibility and listener are left untouched.
        if (ChildModeUtils.isCloseButtonAbEnabled) {
            mCloseButtonView?.visibility = View.VISIBLE
            mCloseButtonView?.setOnClickListener { onCloseClicked(it) }
        }
    }

    fun observeDefaultPosition(owner: LifecycleOwner) {
        EarningLog.log("view初始化 mEntranceType=$mEntranceType")
        val pos = normalPosition
        // The stored x is replaced by its side's default, while the stored y is kept. The touch
        // listener is installed only here.
        moveTo(getNormalTranslationX(pos.first), pos.second)
        setupTouchListener()
        val data = OnlineEarningHelper.earningCountData
        data.observe(owner, this::onResetPosition)
    }

    /**
     * 根据x位置吸附到左边或右边的默认水平位置
     */
    fun getNormalTranslationX(x: Float): Float {
        // Example: x 700 on a 1080 screen returns mNormalTransX; x 300 returns mMinTransX.
        return if (x > mDeviceWidth / 2) mNormalTransX
        else mMinTransX.toFloat()
    }

    fun setupTouchListener(){
        setOnTouchListener { view, event -> onSuspendTouch(view, event) }
    }

    /**
     * With the panel shown, for example 1080 - 600 - 30, the right limit is 450.
     */
    val maxTranslationX: Float
        get() {
            return if (mIsExpPanelShow) {
                (mDeviceWidth - getExpansionPanelWidth() - singlePadding).toFloat()
            } else mNormalTransX
        }


    fun observeEarningState(owner: LifecycleOwner){
        val data = OnlineEarningHelper.loginStateData
        // LiveData delivers only while the owner is active and drops the observer when the owner
        // is destroyed.
        data.observe(owner, this::onEarningStateChanged)
    }

    fun observeDismissRequest(owner: LifecycleOwner){
        val data = OnlineEarningHelper.signStatusData
        data.observe(owner, this::onDismissRequested)
    }


    /**
     * Returns the share of the gap between the previous and current thresholds already played,
     * clamped to [0,1]. Music mode counts music integrals, with mix integrals reduced by
     * playTimeExtra, against playTimeBase. Other modes mirror this. Example in music mode:
     * previous 600, current 1200, base 900 gives (900-600)/(1200-600) = 0.5. A null current
     * integral returns 0.
     */
    fun calculateInterval(
        curIntegral: Integral?,
        preIntegral: Integral?
    ): Float {
        curIntegral ?: return 0f
        LogFactory.getLogger(LogConfig)
            .debug("LrLog_Online_Earning", " calculateInterval curNeedPlayTime=${curIntegral.needPlayTime}" + " preNeedPlayTime=${preIntegral?.needPlayTime}")
        val helper = OnlineEarningHelper
        val playTimeTme = helper.playTimeExtra
        val playTimeTmeBase = helper.playTimeBase
        val playTask = PlayTaskManager.getInstance()
        val uiIntervalValue: Float = if (playTask.isMusicMode) {
            val preNeedPlayTime =
                if (preIntegral == null) 0L else
                    if (preIntegral.isMusicIntegral) preIntegral.needPlayTime.toLong() else if (preIntegral.isMixIntegral) preIntegral.needPlayTime - playTimeTme else 0L

            val curNeedPlayTime =
                if (curIntegral.isMusicIntegral) curIntegral.needPlayTime.toLong() else if (curIntegral.isMixIntegral) curIntegral.needPlayTime - playTimeTme else 0L

            val min = (playTimeTmeBase - max(0L, preNeedPlayTime)).toFloat()
            // Float divided by Long is float division, so a zero gap with positive played time
            // gives infinity, which the clamp turns into 1.
            min / (curNeedPlayTime - max(0L, preNeedPlayTime))
        } else {
            val preNeedPlayTime =
                if (preIntegral == null) 0L else
                    if (preIntegral.isListenIntegral) preIntegral.needPlayTime.toLong() else if (preIntegral.isMixIntegral) preIntegral.needPlayTime - playTimeTmeBase else 0L

            val curNeedPlayTime =
                if (curIntegral.isListenIntegral) curIntegral.needPlayTime.toLong() else if (curIntegral.isMixIntegral) curIntegral.needPlayTime - playTimeTmeBase else 0L

            val min = (playTimeTme - max(0L, preNeedPlayTime)).toFloat()
            min / (curNeedPlayTime - max(0L, preNeedPlayTime))
        }
        return if (uiIntervalValue > 1) {
            1f
        } else if (uiIntervalValue < 0) 0f else uiIntervalValue
    }

    fun getReceiverProgress(): Float {
        val helper = OnlineEarningHelper
        val lastIntegral = helper.lastIntegral
        val nextIntegral = helper.nextIntegral
        var inter = 0f
        // Once hasAllPlayerFlags is true the progress stays at 0.
        if (!helper.hasAllPlayerFlags()) {
            inter = calculateInterval(
                nextIntegral,
                lastIntegral
            )
        }
        return inter
    }

    /**
     * Source-only retention: it marks Int values for tooling, and nothing here limits which values
     * are passed.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class EntranceType
}
