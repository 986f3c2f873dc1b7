/*
 * Runs the full-screen player screen: a ViewPager holding a recommendation fragment and a player
 * fragment, a custom tab navigator with two animated dots, and a swipe-back container around
 * everything. onCreate inflates the binding, registers with EventBus and a local playback
 * broadcast, then reads the resource id, type and section from the intent. When a saved bundle
 * exists, those values are first restored asynchronously, and only then are the fragments, tabs
 * and a posted earning-view task set up. The share flows, the AI caption button, the top ad and
 * the earning auto-dialog all read shared fields such as parentType, resourceDetail and
 * isPageVisible. onDestroy undoes each registration made in onCreate.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.activity

import android.animation.Animator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import appstate.AppForegroundEvent

import broadcast.LocalBroadcastUtils

import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.AiCaptionReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.EarnFloatWindowCloseInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.OnlineEarningReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.page.LrPageInfo
import dalsanex.ixrovik.basedata.ClientAdvert
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.ActivityUtils
import dalsanex.ixrovik.baseutil.utils.AppUtils
import dalsanex.ixrovik.baseutil.utils.NetworkUtils
import dalsanex.ixrovik.baseutil.utils.PageShowRegistry
import dalsanex.ixrovik.baseutil.utils.PreferenceUtils
import dalsanex.ixrovik.baseutil.utils.launchCoroutine
import dalsanex.ixrovik.baseutil.utils.mainScope
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.commonlib.utils.LogTextFormatter
import dalsanex.ixrovik.home.utils.ApplicationLifecycleObserver
import dalsanex.ixrovik.home.utils.FlyingPageHelper
import dalsanex.ixrovik.home.utils.MedalAwardDialogHelper
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.listen.book.ui.widget.FixFocusCommonNavigator
import dalsanex.ixrovik.listen.book.utils.ListenedChapterNumHelper
import dalsanex.ixrovik.listen.databinding.ActivityMediaplayerV6Binding
import dalsanex.ixrovik.listen.earning.widget.OnlineEarningSuspendView
import dalsanex.ixrovik.listen.earning.widget.BaseEarningSuspendView
import dalsanex.ixrovik.listen.mediaplayer.CurrentMediaHolder
import dalsanex.ixrovik.listen.mediaplayer.PlayTimeStatisticsImpl
import dalsanex.ixrovik.listen.mediaplayer.model.PlayerPageSaveStateData
import dalsanex.ixrovik.listen.mediaplayer.ui.adapter.MediaPlayerDeletePagerAdapter
import dalsanex.ixrovik.listen.mediaplayer.ui.adapter.MediaPlayerTitleAdapter
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.PlayerFragmentV6
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.PlayerRecommendFragmentV6
import dalsanex.ixrovik.listen.mediaplayer.utils.MediaShareHelper
import dalsanex.ixrovik.listen.mediaplayer.utils.ActSaveStateHelper
import dalsanex.ixrovik.listen.mediaplayer.utils.savestate.PlayerPageSaveStateHelper
import dalsanex.ixrovik.listen.mediaplayer.viewmodel.MediaShareViewModel
import dalsanex.ixrovik.listen.tmepush.FlyingPageShowUtil
import dalsanex.ixrovik.listen.usercenternew.data.FlyHippyPageParam
import dalsanex.ixrovik.listen.vip.utils.VipUnbindRetentionHelper
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.utils.LogUtils
import dalsanex.ixrovik.social.share.model.ClientContent
import dalsanex.ixrovik.social.share.model.ClientExtra
import dalsanex.ixrovik.xlog.Xloger
import dalsanex.ixrovik.xlog.getDebugLogger
import dalsanex.ixrovik.xlog.getLogger

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.tencent.qqlive.module.videoreport.collect.EventCollector

import earnconfig.OnlineEarnConfig

import earndialog.OnlineEarnDialogHelper

import earnevent.OnlineEarnInitEvent

import filepath.AppPaths

import indicator.IndicatorPagerBinder

import json.JsonConverter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import playerevent.EarnViewUpdateEvent
import playerevent.PlayerPageCloseEvent

import playstate.BroadcastActions

import share.ShareManager

import shareconfig.ShareUrls

import shareevent.ShareEvent

import taskevent.PreferencesEvent

import tiredaudio.TiredAudioManager

import trace.TraceIdHelper

import vip.VipStatus

/**
 * Registered with ARouter under this path, and acts as its own ViewPager page listener so that
 * page changes drive the swipe-back and AI-button state.
 */
@Route(path = "/listen/media_player")
class MediaPlayerActivityV6 : BaseActivity(), ViewPager.OnPageChangeListener {


    private lateinit var viewBinding: ActivityMediaplayerV6Binding


    /**
     * These four values come from initFromIntent, may be replaced by restoreResourceInfo from a
     * saved bundle, and are passed to PlayerFragmentV6.getInstance whenever the fragments are
     * rebuilt.
     */
    private var parentId: Long = 0
    private var parentType = 0
    private var dataType = 0
    private var section = 0L

    /**
     * Makes sure the listened-chapter dialog is shown at most once per close attempt. It is set
     * when the dialog appears, cleared when finish really closes the page, and checked by the
     * PlayerPageCloseEvent handler.
     */
    private var chapterNumShown = false

    /**
     * Read by both share paths and by the listened-chapter dialog. While it is null, onShare and
     * the ShareEvent handler do nothing.
     */
    var resourceDetail: ResourceDetail? = null

    /**
     * Same id that onCreate registers with the page reporter.
     */
    override fun getTrackId(): String = "b0"

    /**
     * Together with getAnimationView, tells the base activity to run its scale animation on the
     * swipe-back container.
     */
    override fun needScaleAnimation(): Boolean {
        return true
    }

    override fun getAnimationView(): View {
        return viewBinding.swipeBack
    }

    /**
     * app 回到前台时置为 true，在 onResume 中处理
     */
    private var isBackgrounded = false

    /**
     * 页面是否可见  onResume onPause 调用时候进行更新
     */
    private var isPageVisible = false

    /**
     * Set only through changeAiBtnResource. onPageSelected uses it to decide whether the AI button
     * shows on the player page.
     */
    private var hasAiLrc = false

    /**
     * Also set only through changeAiBtnResource. dispatchTouchEvent forwards touch actions only
     * while this is true and page 1 is current.
     */
    private var isAiPage = false

    /**
     * True while the pager scroll state is 1 or 2 (dragging or settling, in ViewPager's
     * constants). The title-adapter callback resizes the dots only while it is true, so
     * programmatic page jumps leave them untouched.
     */
    var isStateDragging = false

    private val logTag: String = "MediaPlayerActivityV6"

    /**
     * Pixel difference between the large dot (9dp) and the small dot (4dp). At density 3 that is
     * 27 - 12 = 15, so each dot's width moves by up to 15 px during a swipe.
     */
    private val sizeDelta = ActivityUtils.dp2px(AppUtils.getApp(), 9.0) - ActivityUtils.dp2px(AppUtils.getApp(), 4.0)

    private val leftSize = ActivityUtils.dp2px(AppUtils.getApp(), 4.0)

    private val rightSize = ActivityUtils.dp2px(AppUtils.getApp(), 9.0)


    //是否自动播放
    private var autoPlay = true

    /**
     * Index 0 builds the recommendation fragment and index 1 the player fragment. The array size
     * also sets offscreenPageLimit and the fragment count that isActivityDialogConflict expects.
     */
    val titles = arrayOf("推荐", "播放")

    /**
     * Reused across rebuilds: buildFragments clears and refills this same list and returns it, so
     * the adapter and this field always hold one list instance.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Points at the index-1 fragment from the latest buildFragments call. It is used for the AI
     * mode switch and to stop subtitle scrolling on page change.
     */
    private var playerFragment: PlayerFragmentV6? = null

    private var pagerAdapter: MediaPlayerDeletePagerAdapter? = null
    private var navigatorAdapter: MediaPlayerTitleAdapter? = null
    private var navigator: FixFocusCommonNavigator? = null

    /**
     * Its mAiState value is passed to the listened-chapter dialog helper.
     */
    val mediaShareViewModel by viewModels<MediaShareViewModel>()

    /**
     * Null means no floating earning view is attached. Both the posted task and
     * OnlineEarnInitEvent check this before attaching, so the view is never added twice.
     */
    private var earningSuspendView: BaseEarningSuspendView? = null

    /**
     * Carries raw MotionEvent action codes to observers, and only while the AI page is showing.
     * Because it uses postValue, rapid actions may collapse into the latest one.
     */
    val mDispatchTouchEventLiveData = MutableLiveData<Int>()

    /**
     * The order matters. The binding must exist before initView and the receiver registration, and
     * the pager is built only inside the initFromIntent callback, so the fragments receive ids
     * already restored from a saved bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtils.setImmersiveStatusBar(this, false)
        viewBinding = ActivityMediaplayerV6Binding.inflate(LayoutInflater.from(this))
        setContentView(viewBinding.root)
        EventBus.getDefault().register(this)
        EventReport.pageReport().registerPage(LrPageInfo(this, "b0"))
        initView()

        LocalBroadcastManager.getInstance(this).registerReceiver(
            playbackReceiver,
            BroadcastActions.intentFilter()
        )
        // With a saved bundle this callback runs after the asynchronous restore finishes; without
        // one it runs at once.
        initFromIntent(savedInstanceState) {
            setupPagerAdapter()
            setupTabs()
            scheduleShowEarningView()
        }
    }

    /**
     * Sets the header layout under the status bar, then wires the header controls. Each click
     * handler is wrapped in EventCollector before/after calls so that clicks are reported around
     * the real action.
     */
    private fun initView() {
        applyStatusBarInset()

        viewBinding.swipeBack.setDirectionMode(4)
        // Returns handleListenedChapterNum's result: true when the listened-chapter dialog has
        // just been shown instead.
        viewBinding.swipeBack.setOnLinkageSwipeBackListener {
            return@setOnLinkageSwipeBackListener handleListenedChapterNum()
        }


        viewBinding.ivAiChange.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            // Clicks within 500 ms of the previous one are ignored, so a double tap cannot flip AI
            // mode twice.
            if (!ActivityUtils.isFastClick(500)) {
                playerFragment?.switchAiMode()
            }
            EventCollector.getInstance().onViewClicked(it)
        }

        viewBinding.ivBack.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            finish()
            EventCollector.getInstance().onViewClicked(it)
        }

        viewBinding.ivShare.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            onShare()
            EventCollector.getInstance().onViewClicked(it)
        }

        viewBinding.lvShare.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            onShare()
            EventCollector.getInstance().onViewClicked(it)
        }
        // The animated share icon plays once. When it ends, it is hidden and the static icon takes
        // its place; both are wired to onShare, so sharing works before and after the swap.
        viewBinding.lvShare.playAnimation()
        viewBinding.lvShare.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                viewBinding.lvShare.visibility = View.INVISIBLE
                viewBinding.ivShare.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        // The two indicator dots follow the top ad's visibility. INVISIBLE keeps their layout
        // space, so the header does not shift.
        viewBinding.vTopIconAd.setOnShowListener { isShow ->
            if (isShow) {
                viewBinding.viewLeft.visibility = View.VISIBLE
                viewBinding.viewRight.visibility = View.VISIBLE
            } else {
                viewBinding.viewLeft.visibility = View.INVISIBLE
                viewBinding.viewRight.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The first call creates the navigator, title adapter and indicator binding. Later calls, from
     * onNewIntent, only refresh the titles. Every call ends by selecting page 1.
     */
    private fun setupTabs() {
        if (navigator == null) {
            navigator = FixFocusCommonNavigator(this)
            navigator?.scrollPivotX = 0.65f
            navigator?.isAdjustMode = false
            val adapter = MediaPlayerTitleAdapter(
                titles,
                viewBinding.viewpager
            ) { index, position, enterPercent, leftToRight ->
                Xloger.getLogger()
                    .d(logTag, "index=${index},enterPercent=${enterPercent},leftToRight=${leftToRight},isStateDragging=${isStateDragging}")
                // While dragging, the dot toward the swipe direction grows from leftSize to
                // rightSize and its alpha rises from 0.3 to 0.7, while the other dot does the
                // reverse. Example: at enterPercent 0.5 with leftSize 12 and rightSize 27, both
                // widths become (12 + 7.5).toInt() = 19 and both alphas are 0.5.
                if (isStateDragging) {
                    if (leftToRight) {
                        viewBinding.viewRight.alpha =
                            (0.3 + enterPercent * 0.4).toFloat()
                        viewBinding.viewLeft.alpha =
                            (0.7 - enterPercent * 0.4).toFloat()

                        // The right dot is pivoted at rightSize and the left dot at 0 in
                        // updatePointView.
                        updatePointView(
                            viewBinding.viewRight,
                            rightSize.toFloat(),
                            (leftSize + (sizeDelta * enterPercent)).toInt(),
                        )

                        updatePointView(
                            viewBinding.viewLeft,
                            0f,
                            (rightSize - (sizeDelta * enterPercent)).toInt()
                        )
                    } else {
                        viewBinding.viewRight.alpha =
                            (0.7 - enterPercent * 0.4).toFloat()
                        viewBinding.viewLeft.alpha =
                            (0.3 + enterPercent * 0.4).toFloat()

                        updatePointView(
                            viewBinding.viewRight,
                            rightSize.toFloat(),
                            (rightSize - (sizeDelta * enterPercent)).toInt()
                        )

                        updatePointView(
                            viewBinding.viewLeft,
                            0f,
                            (leftSize + (sizeDelta * enterPercent)).toInt()
                        )
                    }
                }
            }
            // The title adapter is kept so that setDataList and setItemEnabled can reach it later.
            navigator?.setAdapter(adapter)
            navigatorAdapter = adapter
            viewBinding.indicator.navigator = navigator
            // Links the indicator to the pager's scroll, so the tab highlight follows page swipes.
            IndicatorPagerBinder.bind(viewBinding.indicator, viewBinding.viewpager)
        } else {
            navigatorAdapter?.setDataList(titles)
        }

        viewBinding.viewpager.currentItem = getDefaultPageIndex()
    }

    /**
     * The first call creates the adapter and attaches this activity as the page listener. Later
     * calls hand over the freshly rebuilt list, which is the same object buildFragments just
     * returned as frags.
     */
    private fun setupPagerAdapter() {
        val frags = buildFragments()
        if (pagerAdapter == null) {
            pagerAdapter =
                MediaPlayerDeletePagerAdapter(
                    supportFragmentManager,
                    frags
                )
            with(viewBinding.viewpager) {
                // Set to 2, so neither page is destroyed when it goes off screen and the player
                // fragment keeps its state.
                offscreenPageLimit = titles.size
                adapter = pagerAdapter
                addOnPageChangeListener(this@MediaPlayerActivityV6)
            }
        } else {
            pagerAdapter?.updateFragments(fragments)
        }
    }

    /**
     * Creates new fragment instances on every call, so after onNewIntent the player page is built
     * from the new id, type, section and autoPlay values.
     */
    private fun buildFragments(): List<Fragment> {
        fragments.clear()
        for (index in titles.indices) {
            val fragment = if (index == 0) {
                PlayerRecommendFragmentV6.newInstance()
            } else {
                PlayerFragmentV6.getInstance(parentId, parentType, section, dataType, autoPlay)
                    .also {
                        playerFragment = it
                    }

            }
            fragments.add(fragment)
        }
        return fragments
    }

    // 从 Intent 读取资源信息，并尝试从 bundle 恢复
    private fun initFromIntent(bundle: Bundle? = null, callback: (() -> Unit)? = null) {
        // A missing id or section becomes 0, a missing data_type becomes 1, and a missing
        // auto_play becomes false, which replaces the field's initial true.
        parentId = intent.getLongExtra("id", 0L)
        // A publish_type of 84 or 176, or a missing extra (which defaults to 84), maps parentType
        // to 0; any other value maps it to 2. Example: 176 gives 0 and 90 gives 2.
        val publishTypeDefault = if (intent.getIntExtra("publish_type", 84) == 84 || intent.getIntExtra("publish_type", 84) == 176) 0 else 2
        parentType = publishTypeDefault
        section = intent.getLongExtra("section", 0L)
        dataType = intent.getIntExtra("data_type", 1)
        autoPlay = intent.getBooleanExtra("auto_play", false)
        restoreResourceInfo(bundle, callback)
    }

    //关闭页面
    override fun finish() {
        if (!handleListenedChapterNum()) {
            chapterNumShown = false
            super.finish()
            overridePendingTransition(
                0,
                if (viewBinding.swipeBack.isSwipedOut()) 0 else dalsanex.ixrovik.pro.R.anim.slide_buttom_out
            )
        }
    }

    /**
     * Returns true only when the dialog was not already shown and the helper reports that it
     * displayed one. In that case chapterNumShown is set so the next call falls through to false.
     */
    private fun handleListenedChapterNum(): Boolean {
        return if (!chapterNumShown && ListenedChapterNumHelper.showListenedChapterDialog(
                this,
                resourceDetail,
                parentType,
                "",
                mediaShareViewModel.mAiState.value,
            )
        ) {
            chapterNumShown = true
            true
        } else {
            false
        }
    }

    /**
     * When the flying page is enabled, registers a FlyingPageShower under this class name with
     * PageShowRegistry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: FlyingPageHelper.FlyingPageEvent) {
        if (FlyingPageHelper.isFlyingPageEnabled()) {
            PageShowRegistry.register(getClassName(), FlyingPageShower())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 2001 with RESULT_OK broadcasts a PreferencesEvent; other results are
        // ignored.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(PreferencesEvent())
        }
    }

    /**
     * Because the status bar is immersive, the indicator's height becomes the status-bar height
     * plus 44dp, and the status-bar height is added as top padding. Example: a 72 px bar at
     * density 3 gives 72 + 132 = 204 px.
     */
    private fun applyStatusBarInset() {
        val topHeight = ActivityUtils.getStatusBarHeight(AppUtils.getApp())
        val extraSpace = ActivityUtils.dp2px(AppUtils.getApp(), 44.0)
        viewBinding.indicator.apply {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.height = topHeight + extraSpace
            layoutParams = lp
            setPadding(paddingLeft, topHeight, paddingRight, paddingBottom)
        }
    }

    /**
     * Reassigning layoutParams makes the new width take effect on the next layout. pivotY is fixed
     * at half of leftSize.
     */
    private fun updatePointView(view: View, pivotX: Float, width: Int) {
        view.apply {
            this.pivotX = pivotX

            pivotY = leftSize * 0.5f

            val param = layoutParams
            param.width = width
            layoutParams = param
        }
    }

    override fun onAppOnForegroundEvent(event: AppForegroundEvent?) {
        super.onAppOnForegroundEvent(event)

        Xloger.getDebugLogger()
            .d("LrLog_Save_State", "onAppOnForegroundEvent:app返回前台")
        isBackgrounded = true
    }

    /**
     * Reports the touch to EventCollector, forwards the action only when page 1 is current and
     * isAiPage is true, runs normal dispatch, and then reports again with the dispatch result.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true)
        if (ev != null) {
            if (viewBinding.viewpager.currentItem == 1 && isAiPage) {
                mDispatchTouchEventLiveData.postValue(ev.action)
            }
        }
        val dispatch = super.dispatchTouchEvent(ev)
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, dispatch, false)
        return dispatch
    }

    /**
     * setIntent must come first so that initFromIntent reads the new extras. There is no bundle
     * and no callback, so the pager and tabs are rebuilt directly here, and no new earning-view
     * task is posted.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        initFromIntent(null, null)
        setupPagerAdapter()
        setupTabs()
    }

    /**
     * Wraps the current fields in a save-state object. With a bundle, the helper fills it in on
     * lifecycleScope, and the lambda copies the values back into the fields before the callback
     * runs. Without a bundle, the callback runs synchronously.
     */
    private fun restoreResourceInfo(bundle: Bundle?, callback: (() -> Unit)?) {
        val item = PlayerPageSaveStateData(
            parentId,
            parentType,
            section
        )
        if (bundle != null) {
            PlayerPageSaveStateHelper.restore(
                this.lifecycleScope,
                bundle,
                item,
                "1"
            ) {
                section = item.section
                parentId = item.parentId
                parentType = item.parentType
                LogUtils.d(
                    "LrLog_Save_State",
                    "${getClassName()} restoreResourceInfo mParentId=${parentId} mParentType=$parentType mSection=$section"
                )
                callback?.invoke()
            }
        } else {
            callback?.invoke()
        }
    }

    /**
     * The floating earning view is hidden for active VIP users and shown otherwise. Nothing
     * happens when no view is attached.
     */
    private fun updateEarningViewVisibility() {
        earningSuspendView?.let {
            it.visibility = if (VipStatus.isActive()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Returns early when online earning is disabled in config. Otherwise it builds the floating
     * view with rootFl's current height and scene 1, stores it in earningSuspendView, and attaches
     * it with wrap-content size.
     */
    private fun showOnlineEarningView() {
        if (viewBinding.rootFl == null || !OnlineEarnConfig.isEnabled()) return

        OnlineEarningSuspendView(viewBinding.rootFl.context)
            .bind(this, viewBinding.rootFl.height, 0)
            .withScene(1, supportFragmentManager).also {
                earningSuspendView = it
            }.attachTo(
                viewBinding.rootFl,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                object : BaseEarningSuspendView.Callback {
                    fun rootContainer(): View {
                        return viewBinding.rootFl
                    }

                    // Copies the root container's page-report info onto the close view, then
                    // reports two close events, with 5 and with 0.
                    override fun onClose(closeView: View) {
                        val dtReportInfo = EventReport.pageReport().getPageReportInfo(rootContainer())
                        val pageId = dtReportInfo.getPageId() ?: ""
                        EventReport.pageReport().setPageReport(closeView, pageId, dtReportInfo.getContentId(), dtReportInfo.getParams()?.toMutableMap())

                        EventReport.elementReport().reportEarnFloatWindowClose(EarnFloatWindowCloseInfo(closeView, 5))
                        EventReport.elementReport().reportEarnFloatWindowClose(EarnFloatWindowCloseInfo(closeView, 0))
                    }

                    // Reports exposure for the view, then re-applies the VIP rule, since the view
                    // may have shown itself.
                    override fun onShow(view: View) {
                        EventReport.pageReport().traversePage(view)
                        EventReport.elementReport().reportOnlineEarning(OnlineEarningReportInfo(view, 0))
                        updateEarningViewVisibility()
                    }

                    override fun onRequestAutoDialog() {
                        showOnlineEarnAutoDialog(false)
                    }
                }
            )
        updateEarningViewVisibility()
    }

    /**
     * The auto dialog shows only when all three checks pass: the app is in the foreground, this
     * page is between onResume and onPause, and isActivityDialogConflict finds no extra fragment.
     * isForeground is true only on the onResume path.
     */
    private fun showOnlineEarnAutoDialog(isForeground: Boolean) {
        if (!ApplicationLifecycleObserver.isForeground()) {
            Xloger.getLogger()
                .d("LrLog_Save_State", "showOnlineEarnAutoDialog:不在前台，不自动展示弹窗")
            return
        }

        if (!isPageVisible) {
            Xloger.getLogger()
                .d("LrLog_Save_State", "showOnlineEarnAutoDialog:页面不可见，不自动展示弹窗")
            return
        }

        if (isActivityDialogConflict()) {
            Xloger.getLogger()
                .d("LrLog_Save_State", "showOnlineEarnAutoDialog:存在弹窗冲突，不自动展示弹窗")
            return
        }

        OnlineEarnDialogHelper.showAutoDialog(isForeground, true, 0, 1, supportFragmentManager)
    }

    /**
     * Shares with the current play position. It differs from onShare as follows: the target URL
     * adds shareType=1 and playpos in whole seconds, the action type is the moment share, the
     * source id is 2, and no trace id is set. Nothing happens without both resourceDetail and a
     * current media item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ShareEvent) {
        val item = CurrentMediaHolder.getCurrent()
        resourceDetail?.let { res ->
            if (item != null) {
                val shareText = MediaShareHelper.getShareText(res)
                // Saves a blurred screenshot to the share image path before the share builder
                // runs.
                blurBackground()
                val shareUrlSectionId = MediaShareHelper.getShareSectionId(parentType)
                val targetUrlSourceId =
                    MediaShareHelper.getTargetSourceId(shareUrlSectionId, parentType)
                val shareProgramType = MediaShareHelper.getShareProgramType(parentType)
                val imagePath = MediaShareHelper.getShareImage(parentType, resourceDetail)
                val entityId = MediaShareHelper.getEntityId(resourceDetail)
                val intentType = MediaShareHelper.getIntentType(parentType)
                val intentSectionId = MediaShareHelper.getIntentSectionParam(
                    targetUrlSourceId,
                    shareUrlSectionId,
                    parentType
                )
                val extra =
                    MediaShareHelper.buildShareExtra(
                        shareText,
                        parentType,
                        resourceDetail
                    )
                extra.entityId = entityId
                extra.chapterId = shareUrlSectionId
                extra.actionType = ClientExtra.Type.SHARE_MOMENT
                // getPlayPosition() / 1000 uses integer division: 65432 becomes 65.
                val targetUrl =
                    ShareUrls.TARGET_URL_PREFIX + "&type=" + shareProgramType + "&book=" + entityId + "&sonId=" + shareUrlSectionId + "&shareType=1" + "&playpos=" + event.getPlayPosition() / 1000
                ShareManager.getInstance().createBuilder().miniProgramPath(
                    ShareUrls.MINI_PROGRAM_PATH_PREFIX + entityId + "&type=" + intentType + intentSectionId
                ).targetUrl(targetUrl)
                    .iconUrl(imagePath)
                    .setCurPlayPos(event.getPlayPosition())
                    .extraData(extra)
                    .shareType(
                        if (parentType == 0) ClientContent.ShareType.BOOKCHAPTER.value else ClientContent.ShareType.PROGRAMCHAPTER.value
                    )
                    .mediaShareSrcId(2)
                    .shareStyleFlag(16)
                    .share(this)
            }
        }
    }

    /**
     * Shares the current chapter from the header buttons. The play position and the moment-icon
     * decision both come from MediaShareHelper.getPlayerAndPosition, and each share gets a new
     * trace id.
     */
    fun onShare() {
        val item = CurrentMediaHolder.getCurrent()
        resourceDetail?.let { res ->
            if (item != null) {
                val shareText = MediaShareHelper.getShareText(res)
                blurBackground()
                val shareUrlSectionId = MediaShareHelper.getShareSectionId(parentType)
                val targetUrlSourceId =
                    MediaShareHelper.getTargetSourceId(shareUrlSectionId, parentType)
                val shareProgramType = MediaShareHelper.getShareProgramType(parentType)
                val intentType = MediaShareHelper.getIntentType(parentType)
                val intentSectionId = MediaShareHelper.getIntentSectionParam(
                    targetUrlSourceId,
                    shareUrlSectionId,
                    parentType
                )
                val entityId = MediaShareHelper.getEntityId(resourceDetail)
                val imagePath = MediaShareHelper.getShareImage(parentType, resourceDetail)
                val targetUrl =
                    ShareUrls.TARGET_URL_PREFIX + "&type=" + shareProgramType + "&book=" + entityId + "&sonId=" + shareUrlSectionId
                val extra =
                    MediaShareHelper.buildShareExtra(
                        shareText,
                        parentType,
                        resourceDetail
                    )
                extra.entityId = entityId
                extra.chapterId = shareUrlSectionId
                val (controller, playPos) = MediaShareHelper.getPlayerAndPosition()
                val showMomentIcon = MediaShareHelper.canShareMoment(controller)
                // parentType 0 shares as a book chapter; any other value shares as a program
                // chapter.
                ShareManager.getInstance().createBuilder().miniProgramPath(
                    ShareUrls.MINI_PROGRAM_PATH_PREFIX + entityId + "&type=" + intentType + intentSectionId
                ).targetUrl(targetUrl)
                    .iconUrl(imagePath)
                    .setShowShareMomentIcon(showMomentIcon)
                    .setCurPlayPos(playPos)
                    .extraData(extra)
                    .shareType(
                        if (parentType == 0) ClientContent.ShareType.BOOKCHAPTER.value else ClientContent.ShareType.PROGRAMCHAPTER.value
                    )
                    .mediaShareSrcId(0)
                    .shareStyleFlag(16)
                    .setTraceId(TraceIdHelper.newTraceId())
                    .share(this)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig)
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Also set to false for state 0 (idle), which stops the dot resizing in setupTabs.
        isStateDragging = 1 == state || 2 == state
    }

    /**
     * Left empty because the dot animation is driven by the title adapter's callback instead.
     */
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    /**
     * Swipe-back works only on the player page. Subtitle scrolling is stopped on every page
     * change, and the AI button appears only on page 1 when AI lyrics exist.
     */
    override fun onPageSelected(position: Int) {
        viewBinding.swipeBack.setEnable(position == 1)
        playerFragment?.stopSubtitleScroll()

        viewBinding.ivAiChange.visibility = if (position == 1 && hasAiLrc) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * A show event attaches the floating view unless one is already there. A hide event removes it
     * and clears the field, so a later show can attach a fresh one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OnlineEarnInitEvent) {
        if (event.show) {
            if (earningSuspendView == null) {
                showOnlineEarningView()
            }
        } else {
            if (viewBinding.rootFl != null && earningSuspendView != null) {
                viewBinding.rootFl.removeView(earningSuspendView)
                earningSuspendView = null
            }
        }
    }

    /**
     * Posted through rootFl from onCreate so that it runs after the current work, and removed in
     * onDestroy so that it cannot run after teardown.
     */
    private val showEarningViewTask = Runnable {
        if (earningSuspendView == null) {
            showOnlineEarningView()
        }
    }

    private fun scheduleShowEarningView() {
        viewBinding.rootFl.post(showEarningViewTask)
    }

    /**
     * Acts only when the play-state extra equals 3 (the default is 1), and then only while the
     * page is visible or the network is unavailable.
     */
    private val playbackReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (3 == intent.getIntExtra(BroadcastActions.EXTRA_PLAY_STATE, 1)) {
                if (isPageVisible || !NetworkUtils.isNetworkAvailable()) {
                    TiredAudioManager.refresh()
                    VipUnbindRetentionHelper.checkShowRetention()
                }
            }

        }
    }

    /**
     * Only after the listened-chapter dialog has been shown, closes the page 100 ms later on the
     * main looper. Because chapterNumShown is still true, that finish call goes straight to
     * closing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayerPageCloseEvent) {
        if (chapterNumShown) {
            Handler(Looper.getMainLooper()).postDelayed(
                { this.finishDelayed() }, 100
            )
        }
    }

    private fun finishDelayed() {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        OnlineEarnConfig.onLoginStateChanged(event.state)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EarnViewUpdateEvent) {
        updateEarningViewVisibility()
    }

    fun setMaskColor(maskColor: Pair<Int, Int>) {
        viewBinding.playerMaskBg.setMaskColor(maskColor)
    }

    fun setMaskCover(coverUrl: String?) {
        viewBinding.playerMaskBg.setMaskCover(coverUrl)
    }

    /**
     * A null advert hides the top icon, and a non-null one shows and binds it. The log line
     * serializes the advert with JsonConverter.
     */
    fun updateTopAdView(bean: ClientAdvert?) {
        Xloger.getLogger()
            .d(
                logTag,
                "updateTopAdView:播放器右上角运营位hasAiLrc=$hasAiLrc，advert=${JsonConverter().toJson(bean)}"
            )
        bean?.let {
            viewBinding.vTopIconAd.visibility = View.VISIBLE
            viewBinding.vTopIconAd.setData(it)
        } ?: run {
            viewBinding.vTopIconAd.visibility = View.GONE
        }
    }

    /**
     * A null or empty URL hides the AI background and stops it; INVISIBLE keeps its space. Any
     * other URL shows the view and plays that URL.
     */
    fun updateAiBacStyle(aiBacUrl: String?) {
        if (aiBacUrl.isNullOrEmpty()) {
            viewBinding.aiBacV.run {
                visibility = View.INVISIBLE
                stop()
            }
        } else {
            viewBinding.aiBacV.run {
                visibility = View.VISIBLE
                play(aiBacUrl)
            }
        }
    }

    /**
     * Page 1 is the player page, so the screen always opens on the player rather than on the
     * recommendations.
     */
    private fun getDefaultPageIndex(): Int {
        return 1
    }

    /**
     * Stores both flags for dispatchTouchEvent and onPageSelected. Without AI lyrics the button is
     * hidden; with them, the retract icon shows on the AI page and the expand icon otherwise. A
     * report is sent only in that second case.
     */
    fun changeAiBtnResource(isAiPage: Boolean, hasAiLrc: Boolean) {
        Xloger.getLogger()
            .d(logTag, "changeAiBtnResource:isAiPage=$isAiPage,hasAiLrc=$hasAiLrc")
        this.isAiPage = isAiPage
        this.hasAiLrc = hasAiLrc

        if (!hasAiLrc) {
            viewBinding.ivAiChange.visibility = View.GONE
        } else {
            viewBinding.ivAiChange.visibility = View.VISIBLE
            viewBinding.ivAiChange.setImageResource(
                if (isAiPage)
                    dalsanex.ixrovik.pro.R.drawable.text_retract_v2
                else dalsanex.ixrovik.pro.R.drawable.text_expand_v2
            )
            reportAiCaption(isAiPage)
        }
    }

    /**
     * Content and page ids come from the player controller's current item and are null when there
     * is none. Album mode is 1 when parentType is 2, and actPos is 2 on the AI page and 1
     * otherwise. No report is sent if CurrentMediaHolder has no item.
     */
    private fun reportAiCaption(isAiPage: Boolean) {
        val curItem =
            PlayerManager.getInstance().getController()?.getCurrentItem()
        val curContentId = if (curItem != null) {
            PlayTimeStatisticsImpl.getItemContentId(curItem)
        } else null
        val curPageId = if (curItem != null) {
            PlayTimeStatisticsImpl.getItemPageId(curItem)
        } else null

        val item = CurrentMediaHolder.getCurrent()
        if (item != null) {
            val isAlbumMode = if (item.parentType == 2) 1 else 0
            val actPos = if (isAiPage) 2 else 1
            EventReport.elementReport().reportAiCaption(
                AiCaptionReportInfo(
                    viewBinding.ivAiChange,
                    isAlbumMode,
                    item.parentId.toString(),
                    item.parentName,
                    actPos,
                    curContentId,
                    curPageId
                )
            )
        }
    }

    fun updateSwipeBackEnable(enable: Boolean) {
        viewBinding.swipeBack.setEnable(enable)
    }

    /**
     * Records the track before super.onResume. isPageVisible is set before the foreground check,
     * so showOnlineEarnAutoDialog passes its visibility gate. The foreground flag is cleared
     * before use so that it is handled once per return to the foreground.
     */
    override fun onResume() {
        super.onRecordTrack(true, parentId)
        super.onResume()
        isPageVisible = true

        if (isBackgrounded) {
            isBackgrounded = false

            earningSuspendView?.onAppForeground()
            showOnlineEarnAutoDialog(true)
        }
    }

    /**
     * Saves the currently playing chapter rather than the one the page opened with. Example: a
     * playing item with parentType 2 and chapterId 555 saves section 555, while other types save
     * chapterSection. If the current item is not a ResourceChapterItem, the fields are saved
     * instead.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ActSaveStateHelper.saveTrackId(
            outState,
            trackId,
        )
        // 保存当前媒体正在播放的状态
        val curItem = PlayerManager.getInstance().getController()?.getCurrentItem()
        val data = curItem?.data
        val curParentId = (data as? ResourceChapterItem)?.parentId
        val curParentType = (data as? ResourceChapterItem)?.parentType
        val curItemSection = (data as? ResourceChapterItem)?.let {
            if (it.parentType == 2) it.chapterId else it.chapterSection.toLong()
        }
        outState.putLong("id", curParentId ?: parentId)
        outState.putInt("publish_type", curParentType ?: parentType)
        outState.putLong("section", curItemSection ?: section)

        LogUtils.d(
            "LrLog_Save_State",
            LogTextFormatter.format(
                "播放器页面销毁&保存页面数据 parentId=$curParentId parentType=$curParentType curItemSection=$curItemSection mParentId=$curParentId mParentType=$curParentType mSection=$section"
            )
        )
    }

    override fun onPause() {
        super.onPause()
        isPageVisible = false
    }

    /**
     * Counts the fragment manager's fragments, skipping Glide's request-manager fragments. Any
     * count other than titles.size counts as a conflict. Example: the two pages plus a dialog
     * fragment make 3, which blocks the auto dialog.
     */
    fun isActivityDialogConflict(): Boolean {
        val fragments = mutableListOf<Fragment>()
        for (fragment in supportFragmentManager.fragments) {
            //前置判断弹窗和fragment个数不一致
            if (fragment !is SupportRequestManagerFragment) {
                fragments.add(fragment)
            }
        }
        return fragments.size != titles.size
    }

    private fun blurBackground() {
        val bitmap = (
                ActivityUtils.captureBitmap(
                    viewBinding.swipeBack
                ))
        // The bitmap is blurred with factor 0.8 and then written to the share image path.
        ActivityUtils.blurBitmap(bitmap, 0.8f)
        ActivityUtils.saveBitmap(
            bitmap,
            AppPaths.getShareImagePath()
        )
    }

    /**
     * Enables or disables the share icons, AI button, tabs, top ad and pager swiping together.
     * Only the two share icons and the AI button have their alpha changed, to 1.0 or 0.3.
     */
    fun setEnableAndAlpha(visible: Boolean) {
        viewBinding.lvShare.isEnabled = visible
        viewBinding.ivShare.isEnabled = visible
        viewBinding.ivAiChange.isEnabled = visible
        navigatorAdapter?.setItemEnabled(visible)
        viewBinding.vTopIconAd.setAdEnabled(visible)
        viewBinding.viewpager.setPagerEnabled(visible)
        val value = if (visible) 1.0f else 0.3f
        viewBinding.lvShare.alpha = value
        viewBinding.ivShare.alpha = value
        viewBinding.ivAiChange.alpha = value
    }

    override fun setBackgroundTransparent(viewGroup: ViewGroup) {
        viewGroup.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Mirrors onCreate: stops the AI background, cancels the pending earning-view task, and
     * unregisters from EventBus and the local broadcast.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewBinding.aiBacV.stop()
        viewBinding.rootFl.removeCallbacks(showEarningViewTask)
        EventBus.getDefault().unregister(this)
        LocalBroadcastManager.getInstance(this).run {
            LocalBroadcastUtils.unregister(
                this,
                playbackReceiver
            )
        }
    }

    /**
     * Runs its logic once per app version. When the stored version differs from the current
     * version code, the record is reset, so checkExpose becomes true. The record and version are
     * then stored, and hideTips is scheduled after 3000 ms. Example: stored 0 and current 120
     * gives a reset, a stored 120, and a scheduled dismiss; the next call sees equal versions and
     * does nothing.
     */
    fun showCollectTips() {
        //是否升级版本
        val isClearTips =
            PreferenceUtils.getInstance().getLong("share_anim_version", 0)
        val upDateVersion = ActivityUtils.getVersionCode(1) != isClearTips
        if (upDateVersion) {
            //清空记录
            PreferenceUtils.getInstance().putBoolean(
                "share_anim_record",
                false
            )
        }
        val checkExpose =
            !PreferenceUtils.getInstance().getBoolean("share_anim_record", false)
                    && upDateVersion
        //已经提示过就不要再提示。
        if (checkExpose) {
            PreferenceUtils.getInstance()
                .putBoolean("share_anim_record", true)
            PreferenceUtils.getInstance()
                .putLong("share_anim_version", ActivityUtils.getVersionCode(1))
            viewBinding.viewCollectTips.postDelayed(
                { dismissShareTip() }, 3000
            )
        }
    }

    /**
     * Does nothing while the page is not visible; otherwise it opens the medal dialog on a
     * coroutine in the main scope.
     */
    fun showNewRewardedMedalDialog() {
        if (isPageVisible) {
            mainScope().launchCoroutine {
                Xloger.getLogger().d(
                    "MedalAwardDialogHelper",
                    "符合条件，播放器展示勋章页面"
                )
                MedalAwardDialogHelper.showNewMedalDialog()
            }
        }
    }

    private fun dismissShareTip() {
        viewBinding.viewCollectTips.hideTips()
    }

    /**
     * Registered with PageShowRegistry by the FlyingPageEvent handler. When show is called, it
     * builds the page parameter with 2 and biz type 1, then asks FlyingPageShowUtil to show page
     * 3.
     */
    class FlyingPageShower : PageShowRegistry.Shower {
        override fun show() {
            val param = FlyHippyPageParam(2)
            param.setBizType(1)
            FlyingPageShowUtil.showFlyingPage(3, param)
        }
    }
}
