/*
 * Shows the SVIP detail page for one resource. It reads the resource id and entry options from its
 * arguments and asks SvipDetailViewModel to load the detail. When the model arrives, it fills the
 * hero media, the review section, the tags, the bottom bar, a free-listen countdown and a pager of
 * up to three tabs: privileges, detail poster and comments. AppBarLayout offset changes drive the
 * status bar colour, the position of a protection image and the opacity of the navigation bar
 * background, all computed from on-screen view positions. EventBus events and a ViewModel shared
 * with the activity refresh parts of the page. A floating ball shows either an earning view or a
 * pending-payment view, and showing one removes the other.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.animation.Animator
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.TimeHelper
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.baseui.widget.PlayStateView
import dalsanex.ixrovik.lib.hippy.ui.widget.pag.PagType
import dalsanex.ixrovik.lib.hippy.ui.widget.pag.SvipAnimateDownload
import dalsanex.ixrovik.lib.hippy.ui.widget.pag.SvipDownloadResult
import dalsanex.ixrovik.listen.book.data.ExclusiveDetail
import dalsanex.ixrovik.listen.book.data.HighlightVideoView
import dalsanex.ixrovik.listen.book.data.NameplateView
import dalsanex.ixrovik.listen.book.data.ResourceDetailPageModel
import dalsanex.ixrovik.listen.book.detail.helper.DetailDrawerChapterHelper
import dalsanex.ixrovik.listen.book.ui.widget.PendingPagAnimationView
import dalsanex.ixrovik.listen.common.utils.FeedbackHelper
import dalsanex.ixrovik.listen.common.utils.HoverBallHelper
import dalsanex.ixrovik.listen.earning.OnlineEarningHelper
import dalsanex.ixrovik.listen.earning.widget.BaseEarningSuspendView
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.AdapterWrapper
import dalsanex.ixrovik.listen.mediaplayer.ui.fragment.ChapterBottomSheetFragment
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.SvipAnimateView
import dalsanex.ixrovik.listen.pay.PendingOrderManager
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.social.share.model.ClientContent
import dalsanex.ixrovik.social.share.model.ClientExtra
import dalsanex.ixrovik.widget.round.RoundConstrainLayout
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import comments.CommentCountEvent
import events.PlaybackEvent
import events.VipRefreshEvent
import floatball.EarningFloatEvent
import logging.LogConfig
import logging.LogFactory
import numbers.NumberParser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pathconfig.AnimPathConfig
import playback.HighlightPlayHelper
import prefs.AppModeHelper
import prefs.PrefsProvider
import report.EventReport
import resourcetype.ResourceTypeHelper
import router.RouterFacade
import settings.SpHelper
import shareconfig.ShareUrls
import sharing.ShareManager
import ticket.SvipTicketReceiveEvent

class SvipDetailFragment : BaseFragment() {
    private val tag = "SvipDetailFragment"

    // 参数
    private var resourceId: Long = 0
    /**
     * Read from "publishType", falling back to "publish_type", then 0. A value of 0 picks the book
     * branch when sharing and when choosing floatPageId; any other value picks the program branch.
     */
    private var publishType: Int = 0
    private var buyChapterStartPos = 0L
    // 预取 token，随详情接口透传
    private var detailPrefetchToken: String? = null

    /**
     * Passed unchanged, together with detailPrefetchToken, to every loadDetail call, including the
     * retry from the error view.
     */
    private var detailSource: String? = null

    // 数据
    private val detailViewModel: SvipDetailViewModel by viewModels()
    /**
     * Scoped to the activity, so the nameplate claim and share requests and the daily PAG path
     * reach any other fragment of the same activity.
     */
    private val shareViewModel: SvipDetailActShareViewModel by activityViewModels()
    /**
     * Holds the last model passed to updateUI. It is null until the first successful load, so
     * sharing, the chapter sheet and the ticket handler return early before then.
     */
    private var detailModel: ResourceDetailPageModel? = null

    /**
     * Stays -1 when the argument is absent. Any value of 0 or more makes updateTabs collapse the
     * app bar, and the value is also handed to the privilege tab.
     */
    private var openTypePt: Int = -1
    private var secondTab = 1
    /**
     * Defaults to an empty string when the argument is missing, and is forwarded to
     * heroMediaView.bindDetail.
     */
    private var lrSearchId: String? = null
    // 访问控制模式，由 svipOnly 决定
    private var svipMode: AccessContext? = null

    override fun getTrackId(): String {
        return "c20"
    }

    // UI 状态（内存）
    private var immersive: Boolean = false
    /**
     * These reused arrays receive getLocationOnScreen results, so the frequent scroll callbacks
     * allocate nothing. Index 1 holds the screen y coordinate used in every comparison.
     */
    private val tabLocation = IntArray(2)
    private val navBarLocation = IntArray(2)
    private val protectionLocation = IntArray(2)
    private val parentLocation = IntArray(2)
    private val heroLocation = IntArray(2)
    /**
     * Records the largest screen bottom of the hero view seen so far. updateNavBarAlpha treats it
     * as the point where the nav background is fully transparent.
     */
    private var heroMaxOffset = 0

    // Views
    private lateinit var rootContainer: ConstraintLayout
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var navBarContainer: ViewGroup
    private lateinit var navBarBgView: View
    private lateinit var btnBack: ImageView
    private lateinit var playStateView: PlayStateView
    private lateinit var btnShare: ImageView
    private lateinit var shareLottie: LottieAnimationView
    private lateinit var btnMore: ImageView
    private lateinit var freeLimitCountdownContainer: View
    private lateinit var tvFreeLimitCountdown: TextView
    /**
     * Used only by the free-listen countdown. cancelCountdown clears every message queued on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var countdownRunnable: Runnable? = null
    private lateinit var heroMediaView: SvipHeroMediaView
    private lateinit var thumbnailContainer: ViewGroup

    // Review
    private lateinit var ivReviewSeal: ImageView
    private lateinit var ivBookNameArt: ImageView
    private lateinit var reviewSection: ViewGroup
    private lateinit var reviewMoreBtn: View
    private lateinit var tvReviewTitle: TextView
    private lateinit var tvReviewCount: TextView

    // 热点评论
    private lateinit var hotCommentCarouselView: SvipHotCommentCarouselView
    private lateinit var tagStripView: SvipTagStripView
    private lateinit var ivProtection: ImageView

    // Tabs（Tab id：0 权益，1 详情，2 评论）
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var tabPagerAdapter: SvipTabPagerAdapter
    /**
     * Rebuilt by attachTabMediator only when the tab list changes. onDestroyView detaches it.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    /**
     * Points at the count label of the comment tab so its colour can follow selection. It is null
     * whenever there is no comment tab or the view is torn down.
     */
    private var commentCountView: TextView? = null
    /**
     * Adapter item id (0, 1 or 2) of the page last selected. restoreSelectedTab uses it to keep
     * the same tab after the list is rebuilt.
     */
    private var selectedTabId: Long = 0L
    /**
     * Tab fragments are cached so a refresh updates the existing instances instead of creating new
     * ones. buildTabs nulls a cache entry when its tab is no longer present.
     */
    private var privilegeFragment: SvipPrivilegeFragment? = null
    private var detailTabFragment: SvipDetailTabFragment? = null
    private var commentTabFragment: SvipCommentTabFragment? = null
    private var selectedTabPosition = RecyclerView.NO_POSITION

    // Bottom
    private lateinit var bottomBarView: SvipDetailBottomBarView

    // 称号动画
    private var svipAnimateView: SvipAnimateView? = null

    // 分享按钮 Lottie 动画
    private var shareAnimating = false

    // 错误视图
    private var loadErrorView: TextView? = null

    private var colorBase: String? = null

    // 网赚
    private var onlineEarningView: BaseEarningSuspendView? = null

    // 待支付
    private var pendingPagView: PendingPagAnimationView? = null

    /**
     * Every AppBar offset change recomputes the status bar, the protection image position and the
     * nav background alpha in one pass.
     */
    private val offsetChangedListener = AppBarLayout.OnOffsetChangedListener { _, _ ->
        updateTabsAndProtection()
    }

    /**
     * HoverBallHelper reports which floating ball to show. Each branch first releases both balls
     * when the UI cannot be updated, then removes the other kind, and creates its own view only
     * when absent, so repeated callbacks do not stack views.
     */
    private val earningCallback = object : HoverBallHelper.Callback {
        override fun onEarningShow() {
            if (!canUpdateUi()) {
                releaseFloatViews()
                return
            }
            removePendingView()
            HoverBallHelper.log("尊享详情页 展示网赚悬浮球 onlineEarningView:$onlineEarningView")
            if (onlineEarningView == null) {
                showOnlineEarning()
            }
        }

        override fun onPendingShow() {
            if (!canUpdateUi()) {
                releaseFloatViews()
                return
            }
            removeEarningView()
            HoverBallHelper.log("尊享详情页 展示待支付悬浮球 pendingPagAnimationView:$pendingPagView")
            if (pendingPagView == null) {
                pendingPagView = HoverBallHelper.createView(rootContainer, floatPageId(), this)
            }
        }
    }

    /**
     * Kept as a field so onDestroyView can remove the same instance if the post from onViewCreated
     * has not run yet.
     */
    private val refreshFloatRunnable = Runnable { refreshFloatViews() }

    companion object {
        fun newInstance(bundle: Bundle?): SvipDetailFragment {
            return SvipDetailFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            resourceId = args.getLong("id", 0L)
            // The nested getInt makes "publishType" win when both keys exist. Otherwise
            // "publish_type" is used, and 0 when neither is present.
            publishType = args.getInt("publishType", args.getInt("publish_type", 0))
            secondTab = args.getInt("secondTab", 1)
            buyChapterStartPos = args.getLong("buy_chapter_start_pos", 0)
            detailPrefetchToken = args.getString("detail_prefetch_token")
            detailSource = args.getString("detail_source")
            openTypePt = args.getInt("open_type_pt", -1)
            lrSearchId = args.getString("lr_search_id", "")
            logDebug("onCreate searchId=" + lrSearchId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.listen_frag_svip_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In the steps below, views are bound before the pending-order callback and observers are
        // registered, because those callbacks touch rootContainer and other lateinit views.
        // Loading starts only after the observers exist.
        pageDtReport(view)

        // 注册 EventBus
        EventBus.getDefault().register(this)

        // 初始化 View 引用
        initViews(view)

        // Requires viewLifecycleOwner, which exists only once the view is created. The callback is
        // tied to that lifecycle.
        observePendingOrder()

        // 网赚、待支付悬浮球初始化
        rootContainer.post(refreshFloatRunnable)

        // 观察数据
        observeData()

        // 发起详情加载，携带预取 token 与来源
        detailViewModel.loadDetail(resourceId, publishType, detailPrefetchToken, detailSource)

        // 评论入口曝光上报
        reportCommentEntry()
    }

    override fun onResume() {
        super.onResume()
        // Each time the page returns to the foreground, the ball choice is requested again, since
        // pending orders or earning state may have changed meanwhile.
        refreshFloatViews()
    }

    override fun onDestroyView() {
        // Teardown removes listeners, queued runnables, the countdown and animations while the
        // views still exist, then calls super last.
        svipMode = null
        // 取消 EventBus 监听
        EventBus.getDefault().unregister(this)
        rootContainer.removeCallbacks(refreshFloatRunnable)
        // 释放网赚、待支付悬浮球
        releaseFloatViews()
        // 重置评论数视图
        clearCommentCountView()
        // 取消 TabLayout 监听
        tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabSelectedListener = null
        tabLayoutMediator?.detach()
        appBarLayout.removeOnOffsetChangedListener(offsetChangedListener)
        // 恢复状态栏
        updateStatusBar(false)
        // 停止倒计时
        cancelCountdown()
        // Hero media, bottom bar and nameplate animations each own resources that must be released
        // with the view. HighlightPlayHelper is also released here.
        heroMediaView.release()
        bottomBarView.releaseResources()
        svipAnimateView?.releaseAll()
        // 释放分享动画
        shareLottie.cancelAnimation()
        shareLottie.removeAllAnimatorListeners()
        HighlightPlayHelper.release()
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(loginEvent: LoginEvent) {
        // After a login change the detail is reloaded, so privilege and countdown state reflect
        // the new account, and the ball choice is requested again.
        detailViewModel.refreshDetail(resourceId, publishType, ResourceTypeHelper.toEntityType(publishType), false)
        OnlineEarningHelper.onLoginStatusChanged(loginEvent.state)
        refreshFloatViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(playbackEvent: PlaybackEvent?) {
        if (playbackEvent == null) return
        // Only events for this exact resource id and publish type are handled. State 0 marks the
        // item as collected in the bottom bar.
        if (playbackEvent.entityId == resourceId && playbackEvent.entityType == publishType) {
            bottomBarView.updateCollectState(playbackEvent.state == 0, detailModel?.detail)
            // The chapter drawer opens only for state 0, and only while no feedback prompt is
            // showing for this activity.
            if (playbackEvent.state == 0 && !FeedbackHelper.isShowing(activity)) {
                DetailDrawerChapterHelper.showDrawer(
                    activity,
                    requireActivity().supportFragmentManager,
                    resources,
                    detailModel?.detail?.state
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnlineEarningFloatEvent(event: EarningFloatEvent) {
        // 接收事件，刷新或移除网赚悬浮球
        if (event.show) refreshFloatViews()
        else removeEarningView()
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaymentVIPSucceed(vipRefreshEvent: VipRefreshEvent) {
        // A successful VIP payment reloads the detail, refreshes the VIP entrance in the bottom
        // bar and re-evaluates the floating ball.
        detailViewModel.refreshDetail(resourceId, publishType, ResourceTypeHelper.toEntityType(publishType), false)
        bottomBarView.refreshVipEntrance()
        refreshFloatViews()
    }

    /**
     * SVIP 免费试听领取成功后：更新免费状态与到期时间，并启动 freeLimitCountdown
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSvipTicketReceiveEvent(event: SvipTicketReceiveEvent) {
        // The handler does nothing until a detail with exclusive data has loaded. It marks free
        // listening as status 2 and restarts the countdown with a new expiry.
        val exclusive = detailModel?.exclusive ?: return
        val verify = SvipFreeCountdownHelper.parseVerifyInfo(event.verifyData)
        exclusive.freeListenStatus = 2
        val countdownKey = SvipFreeCountdownHelper.countdownKey(resourceId)
        var countdownStartTime = PrefsProvider.of(SpHelper).getLong(countdownKey, 0L)
        // An existing stored start time is reused, so claiming again does not extend the window.
        // Only the first claim writes the current time.
        if (countdownStartTime == 0L) {
            countdownStartTime = System.currentTimeMillis()
            PrefsProvider.of(SpHelper).putLong(countdownKey, countdownStartTime)
        }
        // Expiry is in seconds: the start in milliseconds divided by 1000, plus the ttl. For
        // example, a start of 1,700,000,000,000 ms and a ttl of 3600 give 1,700,003,600. A missing
        // ttl leaves the expiry equal to the start time.
        exclusive.freeListenExpireTime = countdownStartTime / 1000 + (verify?.ttl ?: 0L)
        startFreeLimitCountdown(exclusive)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSVipCommentCountUpdateEvent(commentCountEvent: CommentCountEvent) {
        updateCommentCount(commentCountEvent.count)
    }

    private fun observeData() {
        // The observers are bound to the view lifecycle, so no callback reaches a destroyed view.
        // Detail data, collect state and errors come from the page ViewModel, and nameplate events
        // from the shared one.
        detailViewModel.detailData.observe(viewLifecycleOwner) { model ->
            onDetailLoaded(model)
        }

        detailViewModel.collectState.observe(viewLifecycleOwner) { isFollowed ->
            onCollectStateChanged(isFollowed)
        }

        detailViewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            onLoadError(error)
        }

        shareViewModel.claimNameplate.observe(viewLifecycleOwner) { nameplate ->
            onNameplateChanged(nameplate)
        }

        shareViewModel.shareNameplate.observe(viewLifecycleOwner) { _ ->
            onShareNameplate()
        }
    }

    // ==================== 初始化 ====================

    /**
     * 初始化 Views，按 View 的层级顺序组织
     */
    private fun initViews(view: View) {
        // ---- 层级0: 根容器 & 辅助动画 ----
        rootContainer = view.findViewById(R.id.root_container)
        svipAnimateView = view.findViewById(R.id.view_svip_animate)

        // ---- 层级1: AppBar + 导航栏 ----
        appBarLayout = view.findViewById(R.id.svip_app_bar_layout)
        navBarContainer = view.findViewById(R.id.svip_nav_bar_container)
        navBarBgView = view.findViewById(R.id.svip_nav_bar_bg)
        btnBack = view.findViewById(R.id.svip_btn_back)
        playStateView = view.findViewById(R.id.svip_btn_equalizer)
        btnShare = view.findViewById(R.id.svip_btn_share)
        shareLottie = view.findViewById(R.id.lv_nav_share)
        btnMore = view.findViewById(R.id.svip_btn_more)
        freeLimitCountdownContainer = view.findViewById(R.id.svip_free_limit_countdown_container)
        tvFreeLimitCountdown = view.findViewById(R.id.svip_tv_free_limit_countdown)
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener)

        // ---- 层级2: 英雄视频 ----
        heroMediaView = view.findViewById(R.id.svip_hero_media_container)
        // Reset for each new view, so the alpha reference is measured again on this layout.
        heroMaxOffset = 0

        // 动态设置 heroMediaView 高度：16:9 加状态栏高度
        val screenWidth = DensityUtil.getScreenWidth(AppContextHolder.getContext())
        val statusBarHeight = DensityUtil.getStatusBarHeight(AppContextHolder.getContext())
        heroMediaView.layoutParams?.let { params ->
            val unitHeight = (screenWidth * 9f / 16f).toInt()
            params.height = unitHeight + statusBarHeight
            heroMediaView.layoutParams = params
        }

        thumbnailContainer = view.findViewById(R.id.svip_thumbnail_container)
        heroMediaView.setMedia(resourceId, publishType)
        heroMediaView.bindThumbnails(thumbnailContainer, view.findViewById<RecyclerView>(R.id.svip_thumbnail_list))
        heroMediaView.onListenAllClick = { item -> onListenAllClicked(item) }
        // 初始化状态栏
        updateStatusBar(false)
        ivProtection = view.findViewById(R.id.iv_svip_protecton)

        // ---- 层级3: Review Section ----
        ivReviewSeal = view.findViewById(R.id.svip_iv_review_seal)
        ivBookNameArt = view.findViewById(R.id.svip_iv_book_name_art)
        reviewSection = view.findViewById(R.id.svip_review_section)
        reviewMoreBtn = view.findViewById(R.id.svip_btn_review_more)
        tvReviewTitle = view.findViewById(R.id.svip_tv_review_title)
        tvReviewCount = view.findViewById(R.id.svip_tv_review_count)
        hotCommentCarouselView = view.findViewById(R.id.svip_anchor_card)
        // A manual swipe of the carousel can change the header height, so positions are recomputed
        // just as on an AppBar scroll.
        hotCommentCarouselView.onManualScrollCallback = {
            updateTabsAndProtection()
        }
        tagStripView = view.findViewById(R.id.svip_tag_strip)
        tabLayout = view.findViewById(R.id.svip_tab_layout)
        // Clipping is disabled on the TabLayout and its inner strip, so the comment count placed
        // beside a tab title stays visible outside the tab bounds.
        tabLayout.clipChildren = false
        tabLayout.clipToPadding = false
        (tabLayout.getChildAt(0) as? ViewGroup)?.apply {
            clipChildren = false
            clipToPadding = false
        }
        // Deferred until the TabLayout is laid out, because isTabPinned and the protection
        // position both return early while heights are 0.
        tabLayout.post { relayoutAfterTabs() }

        // ---- 层级4: ViewPager ----
        viewPager = view.findViewById(R.id.svip_view_pager)

        // ---- 层级5: 底部操作栏 ----
        bottomBarView = view.findViewById(R.id.svip_bottom_bar_container)

        // 初始化播放状态
        playStateView.setStyle(2)

        // Only the page callback is set up here. The adapter and the tab mediator are created
        // later by updateTabs, once the detail is known.
        setupViewPager()
        setupNavButtons()
        playShareAnimation()
    }

    // ==================== 事件处理（按钮点击等）====================

    private fun onBackClicked(view: View) {
        activity?.finish()
    }

    private fun onShareClicked(view: View) {
        share(isMore = false)
    }

    private fun onShareLottieClicked(view: View) {
        // The Lottie overlay covers the share button while it plays, so a tap is forwarded to the
        // real button only when that button accepts clicks.
        if (btnShare.isClickable) {
            btnShare.performClick()
        }
    }

    private fun onMoreClicked(view: View) {
        share(isMore = true)
    }

    private fun onRetryClicked(view: View) {
        showContent()
        detailViewModel.loadDetail(resourceId, publishType, detailPrefetchToken, detailSource)
    }

    private fun onReviewMoreClicked(view: View) {
        // indexOfItemId returns a negative value when there is no comment tab. In that case only
        // the app bar collapses.
        val commentTabIndex = tabPagerAdapter.indexOfItemId(2L)
        if (commentTabIndex >= 0) {
            selectTab(commentTabIndex)
        }
        appBarLayout.setExpanded(false, true)
    }

    private fun onListenAllClicked(item: HighlightVideoView) {
        val detail = detailModel?.detail ?: return
        val episode = NumberParser.parseInt(item.episode)
        // The media player route opens with auto_play only when playback from that episode reports
        // success.
        HighlightPlayHelper.playFrom(detail, publishType, episode) { success ->
            if (success) {
                RouterFacade.getInstance().build("/listen/media_player").withBoolean("auto_play", true).navigation()
            }
        }
    }

    private fun onCommentsChanged(hasComments: Boolean) {
        reviewSection.visibility = if (hasComments) View.VISIBLE else View.GONE
    }

    // ==================== 数据更新 ====================

    /**
     * 数据加载成功 - 统一入口
     */
    private fun onDetailLoaded(m: ResourceDetailPageModel?) {
        // A model without exclusive data is ignored, leaving the page as it was. This covers a
        // null model too.
        val exclusive = m?.exclusive ?: return
        showContent()
        updateUI(m)
        downloadNameplateAnimations(exclusive.privileges?.nameplate)
        // The nameplate enter animation plays only for the first load, not for reloads triggered
        // by login, payment or retry.
        if (!detailViewModel.isRefreshLoad()) {
            playEnterAnimation(exclusive.privileges?.nameplate)
        }
        (activity as? SvipDetailActivity)?.onDetailLoadSuccess()
    }

    /**
     * 收藏状态变化
     */
    private fun onCollectStateChanged(isFollowed: Boolean) {
        bottomBarView.updateCollectState(isFollowed, detailModel?.detail)
    }

    /**
     * 加载错误
     */
    private fun onLoadError(error: String?) {
        // Null or empty messages are ignored, so clearing the error LiveData does not replace the
        // content with the error view.
        if (!error.isNullOrEmpty()) {
            showLoadError(error)
            (activity as? SvipDetailActivity)?.onDetailLoadFailed(detailViewModel.loadError.value)
        }
    }

    /**
     * 称号领取：展示领取动画
     */
    private fun onNameplateChanged(nameplate: NameplateView?) {
        nameplate ?: return
        val animateView = svipAnimateView ?: return
        animateView.visibility = View.VISIBLE
        // Each PAG path falls back to an empty string when SvipAnimateDownload has no file for
        // that nameplate and type.
        val claimMedalPagPath = SvipAnimateDownload.getPagPath(
            nameplate.id, PagType.NP_CLAIM_MEDAL_PAG, nameplate.npClaimMedalPag
        ) ?: ""
        val claimPagPath = SvipAnimateDownload.getPagPath(
            nameplate.id, PagType.NP_CLAIM_PAG, nameplate.npClaimPag
        ) ?: ""
        // An empty nameplate number is shown as a masked placeholder.
        val no = if (nameplate.no.isNullOrEmpty()) "No.******" else nameplate.no ?: ""
        animateView.playNumberAnimation(claimMedalPagPath, claimPagPath, no)
        // Marking the number as shown today makes playEnterAnimation skip the enter animation for
        // the rest of the day.
        AdapterWrapper.markShownToday(no)
    }

    /**
     * 分享称号
     */
    private fun onShareNameplate() {
        share(isMore = false, isNameplate = true)
    }

    private fun logDebug(msg: String) {
        LogFactory.getLogger(LogConfig).d("SvipDetailFragment", "msg->$msg")
    }

    /**
     * 订阅待支付订单变化，刷新悬浮球
     */
    private fun observePendingOrder() {
        // The callback is keyed by this fragment's hashCode and bound to the view lifecycle.
        PendingOrderManager.registerCallback(hashCode(), viewLifecycleOwner.lifecycle, object :
            PendingOrderManager.PendingOrderCallback {
            override fun callback() {
                if (!canUpdateUi()) {
                    releaseFloatViews()
                    return
                }
                // If a pending ball is shown, it is updated while an order remains, and otherwise
                // removed so another ball may be chosen. With no pending ball, the choice is
                // simply requested again.
                if (pendingPagView != null) {
                    if (PendingOrderManager.hasPendingOrder())
                        pendingPagView?.notifyPendingData()
                    else {
                        removePendingView()
                        refreshFloatViews()
                    }
                } else {
                    refreshFloatViews()
                }
            }
        })
    }

    /**
     * 展示网赚悬浮球
     */
    private fun showOnlineEarning() {
        if (!canUpdateUi()) return
        if (!OnlineEarningHelper.shouldShowEarningWindow()) return

        // rootContainer reports height 0 before its first layout, so the screen height is used
        // instead.
        val rootViewHeight = rootContainer.height.takeIf { it > 0 }
            ?: DensityUtil.getScreenHeight(requireContext())
        onlineEarningView = OnlineEarningHelper.createSuspendView(rootContainer.context)
            .bind(viewLifecycleOwner, rootViewHeight, 5)
            .setEntrance(2, childFragmentManager)
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
        onlineEarningView?.attach(rootContainer, -2, -2, object : BaseEarningSuspendView.SuspendViewCallback {
            override fun onCloseButtonAttached(closeView: View) {
            }

            override fun onDtViewAttached(dtView: View) {
            }

            override fun onDismissed() {
            }
        })
    }

    /**
     * 销毁网赚、待支付悬浮球
     */
    private fun releaseFloatViews() {
        removePendingView()
        removeEarningView()
    }

    /**
     * 销毁网赚悬浮球
     */
    private fun removeEarningView() {
        onlineEarningView?.let {
            // The isInitialized check lets this run from callbacks that arrive before initViews or
            // after teardown without touching an unbound property.
            if (this::rootContainer.isInitialized) {
                rootContainer.removeView(it)
            }
            it.release()
        }
        onlineEarningView = null
    }

    /**
     * 销毁待支付悬浮球
     */
    private fun removePendingView() {
        pendingPagView?.let {
            // The pending ball is closed before it is detached from the container. The reference
            // is cleared in every case.
            it.close(false)
            if (this::rootContainer.isInitialized) {
                rootContainer.removeView(it)
            }
        }
        pendingPagView = null
    }

    /**
     * 重置评论数视图
     */
    private fun clearCommentCountView() {
        // The label is reset to an empty, hidden, unpositioned state before the reference is
        // dropped, so a reused tab view shows no stale count.
        commentCountView?.let {
            it.text = ""
            it.visibility = View.GONE
            it.x = 0f
            it.y = 0f
        }
        commentCountView = null
    }

    /**
     * 请求悬浮球状态，刷新网赚、待支付悬浮球
     */
    private fun refreshFloatViews() {
        // canUpdateUi is checked both now and inside the post, because the fragment can detach, or
        // switch to a restricted or simplified mode, between the two.
        if (!this::rootContainer.isInitialized) return
        if (!canUpdateUi()) {
            releaseFloatViews()
            return
        }
        rootContainer.post {
            if (!canUpdateUi()) {
                releaseFloatViews()
                return@post
            }
            HoverBallHelper.requestHoverBall(earningCallback, floatPageId())
        }
    }

    // ==================== 私有工具方法 ====================

    private fun canUpdateUi(): Boolean {
        // UI work requires the fragment to be added with a live view and bound views. Restricted
        // and simplified app modes suppress it as well.
        return isAdded && view != null && this::rootContainer.isInitialized &&
                !AppModeHelper.isRestrictedMode() && !AppModeHelper.isSimplifiedMode()
    }

    /**
     * 根据 AppBar 位置更新状态栏、保护图位置和 navBarBg 透明度
     */
    private fun updateTabsAndProtection() {
        updateStatusBar(isTabPinned())
        updateProtectionPosition()
        updateNavBarAlpha()
    }

    private fun floatPageId(): String {
        return if (publishType == 0) "c3" else "i2"
    }

    // ==================== Tab 相关 ====================

    private fun setupViewPager() {
        viewPager.isUserInputEnabled = true
        // A limit of 3 keeps all tab pages alive, since there are at most three tabs.
        viewPager.offscreenPageLimit = 3
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                selectedTabPosition = position
                // The id falls back to 0 when the adapter has no item at that position.
                selectedTabId = tabPagerAdapter.getItemIdAt(position) ?: 0L
            }
        })
    }

    private fun attachTabMediator() {
        // Any previous mediator is detached first, so only one mediator drives the TabLayout.
        tabLayoutMediator?.detach()
        tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager, TabLayoutMediator.TabConfigurationStrategy { tab, itemPosition ->
            configureTab(tab, itemPosition)
        }).also { it.attach() }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val tabId = tabPagerAdapter.getItemIdAt(position)
        val appResources = AppContextHolder.getContext().resources
        // An id of 0 maps to the privilege title and 1 to the detail title. Any other id,
        // including null, maps to the comment title.
        val tabTitle = when (tabId) {
            0L -> appResources.getString(R.string.detail_exclusive_tab_privilege)
            1L -> appResources.getString(R.string.detail_exclusive_tab_detail)
            else -> appResources.getString(R.string.detail_exclusive_tab_comment)
        }
        tab.customView = createTabView(tabTitle)
        // Each tab is reported with its own channel id: privilege 2, detail 1, comments 3.
        val channelId = when (tabId) {
            0L -> 2
            1L -> 1
            else -> 3
        }
        // The whole tab view selects the tab on click, which also covers the area of the custom
        // view.
        tab.view?.setOnClickListener { tab.select() }
        EventReport.pageReporter().traversePage(tab.view)
        val params = LinkedHashMap<String, Any>()
        // Publish type 0 is reported as media type 0, and everything else as 1.
        params["lr_media_type"] = if (publishType == 0) 0 else 1
        params["lr_media_id"] = resourceId
        params["channel_id"] = channelId
        params["channel_name"] = tabTitle
        EventReport.elementReporter().reportElement(tab.view, "channel_tab", tab.view.hashCode(), params)
    }

    private fun createTabView(tabTitle: String): View {
        val tabView = LayoutInflater.from(requireContext()).inflate(R.layout.item_svip_tab, tabLayout, false)
        val tvTitle = tabView.findViewById<TextView>(R.id.tv_tab_title)
        val tvCount = tabView.findViewById<TextView>(R.id.tv_tab_count)
        tvTitle.text = tabTitle
        tvCount.visibility = View.GONE
        // Runs after measurement, so measuredWidth is real. The width is raised only when it
        // differs, and then the count label is positioned.
        tabView.post {
            // Tab 宽度至少容纳完整标题
            val width = tvTitle.paint.measureText(tabTitle).toInt().coerceAtLeast(tvTitle.measuredWidth)
            if (width > 0 && tabView.layoutParams != null && tabView.layoutParams.width != width) {
                val params = tabView.layoutParams
                params.width = width
                tabView.layoutParams = params
            }
            layoutTabCount(tabView)
        }
        return tabView
    }

    private fun selectTab(position: Int) {
        if (this::viewPager.isInitialized) {
            viewPager.setCurrentItem(position, true)
        }
    }

    private fun updateTabStyles() {
        // The comment index is computed once and captured by the listener. It is negative when
        // there is no comment tab, so the count colour never turns bright in that case.
        val commentTabIndex = tabPagerAdapter.indexOfItemId(2L)
        val selectedIndex = tabLayout.selectedTabPosition
        for (i in 0 until tabLayout.tabCount) {
            val customView = tabLayout.getTabAt(i)?.customView
            updateTabStyle(customView, i == selectedIndex)
        }
        val isCommentSelected = tabLayout.selectedTabPosition == commentTabIndex
        updateCountTextColor(isCommentSelected)
        // The previous listener is removed before the new one is added, so repeated detail updates
        // do not stack listeners.
        tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabStyle(tab?.customView, true)
                updateCountTextColor(tab?.position == commentTabIndex)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabStyle(tab?.customView, false)
                // The count colour is dimmed only when the comment tab itself loses selection.
                if (tab?.position == commentTabIndex) {
                    updateCountTextColor(false)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener!!)
    }

    private fun layoutTabCount(tabView: View) {
        val tvTitle = tabView.findViewById<TextView>(R.id.tv_tab_title)
        val tvCount = tabView.findViewById<TextView>(R.id.tv_tab_count)
        // A hidden count is left where it is. Only a visible count is placed.
        if (tvCount.visibility != View.VISIBLE) return
        val margin = DensityUtil.dip2px(requireContext(), 2.0)
        // The count sits 2 dp to the right of the title's right edge, on the same y. A title
        // ending at 120 px with a 6 px margin puts the count at x=126.
        tvCount.x = (tvTitle.right + margin).toFloat()
        tvCount.y = tvTitle.y
    }

    private fun updateCountTextColor(isSelected: Boolean) {
        // Opaque white when the comment tab is selected, otherwise white with 0x99 alpha.
        commentCountView?.setTextColor(if (isSelected) 0xFFFFFFFF.toInt() else 0x99FFFFFF.toInt())
    }

    // ==================== 精选评论入口上报 ====================

    private fun reportCommentEntry() {
        val params = LinkedHashMap<String, Any>()
        params["lr_media_id"] = resourceId
        // This report uses publish type 2 for media type 1, and every other value maps to 0.
        params["lr_media_type"] = if (publishType == 2) 1 else 0
        params["onlyClick"] = true
        EventReport.elementReporter().reportElement(reviewMoreBtn, "comment_button", reviewMoreBtn.hashCode(), params)
    }

    // ==================== 称号动画 ====================

    fun downloadNameplateAnimations(nameplate: NameplateView?) {
        // Every PAG file of the nameplate is requested. When the download completes, the daily
        // path is posted to the shared ViewModel; postValue may be called from any thread.
        if (nameplate != null) {
            SvipAnimateDownload.download(
                nameplate.id,
                nameplate.npClaimPag,
                nameplate.npClaimMedalPag,
                nameplate.npEnterPag,
                nameplate.npDailyPag
            ) { result ->
                shareViewModel.dailyPagPath.postValue(result.npDailyPagPath)
            }
        }
    }

    private fun playEnterAnimation(nameplate: NameplateView?) {
        nameplate ?: return
        // The enter animation is skipped when the nameplate is not acquired, when the model is in
        // SVIP-only mode, or when this number was already shown today.
        if (!nameplate.isAcquired) return
        if (AccessContext(detailModel?.svipOnly ?: 0).isSvipOnlyMode()) return
        val noToday = nameplate.no ?: ""
        val needPlay = !AdapterWrapper.hasShownToday(noToday)
        if (needPlay) {
            LogFactory.getLogger(LogConfig).d(
                "PlayerSvipDelegate",
                "详情页-展示单层入场动画"
            )
            val enterPag = nameplate.npEnterPag
            if (enterPag.isNullOrEmpty()) return
            val animateView = svipAnimateView ?: return
            animateView.visibility = View.VISIBLE
            // Only the enter PAG is downloaded here, keyed by resourceId. The result callback
            // plays it.
            SvipAnimateDownload.download(resourceId, npEnterPag = enterPag) { result ->
                onEnterPagDownloaded(animateView, nameplate, result)
            }
        } else {
            LogFactory.getLogger(LogConfig).d(
                "PlayerSvipDelegate",
                "详情页-今天已展示过"
            )
        }
    }

    private fun onEnterPagDownloaded(
        animateView: SvipAnimateView,
        nameplate: NameplateView,
        result: SvipDownloadResult
    ) {
        // isAdded is checked before and inside runOnUiThread, because the fragment may detach
        // while the task waits in the UI queue.
        if (!isAdded) return
        val enterPagPath = result.npEnterPagPath
        if (enterPagPath.isNullOrEmpty()) return

        activity?.runOnUiThread {
            if (!isAdded) return@runOnUiThread
            animateView.playSingleAnimation(enterPagPath)
            AdapterWrapper.markShownToday(nameplate.no ?: "")
        }
    }

    // ==================== 分享 ====================

    private fun share(isMore: Boolean, isNameplate: Boolean = false) {
        val m = detailModel ?: return
        val detail = m.detail ?: return
        val rootView = view ?: return

        val userName = detail.announcer?.let {
            // Both full-width and ASCII commas become "、", so "A,B，C" is shown as "A、B、C".
            if (it.contains("，") || it.contains(",")) {
                it.replace("，", "、").replace(",", "、")
            } else it
        }

        // 生成分享图片
        val bitmap = DensityUtil.captureView(rootView)
        val scaledBitmap = DensityUtil.scaleBitmap(bitmap, 0.8f)
        DensityUtil.saveBitmap(scaledBitmap, AnimPathConfig.getShareImagePath())

        // 创建分享内容
        val clientContent: ClientContent
        // Publish type 0 builds book content with type=4 and a 326x326 resized cover. Every other
        // type builds program content with type=2 and the raw cover.
        if (publishType == 0) {
            val targetUrl = ShareUrls.SHARE_URL + detail.id + "&type=4"
            clientContent = ShareManager.getInstance().newContent()
                .miniProgramPath(ShareUrls.BOOK_MINI_PROGRAM_PATH + detail.id)
                .targetUrl(targetUrl)
                .iconUrl(DensityUtil.getResizedImageUrl(detail.cover, "_326x326"))
                .extraData(
                    ClientExtra(ClientExtra.Type.BOOK)
                        .entityName(detail.name)
                        .ownerName(userName)
                        .setEntityId(detail.id)
                        .setState(detail.state)
                )
                .shareType(ClientContent.ShareType.BOOK.value)
        } else {
            val targetUrl = ShareUrls.SHARE_URL + detail.id + "&type=2"
            clientContent = ShareManager.getInstance().newContent()
                .miniProgramPath(ShareUrls.PROGRAM_MINI_PROGRAM_PATH + detail.id)
                .targetUrl(targetUrl)
                .iconUrl(detail.cover)
                .extraData(
                    ClientExtra(ClientExtra.Type.PROGRAM)
                        .entityName(detail.name)
                        .ownerName(userName)
                        .setEntityId(detail.id)
                        .setState(detail.state)
                )
                .shareType(ClientContent.ShareType.PROGRAM.value)
        }

        // The nameplate flag takes precedence over isMore. The nameplate share sets flag 16 here,
        // and shareNameplate later sets flag 8 before opening its page.
        if (isNameplate) {
            clientContent.shareStyleFlag(16)
            clientContent.setSharePlatformType(1)
            clientContent.setLocalImagePath(AnimPathConfig.getShareImagePath())
            shareNameplate(clientContent)
        } else if (isMore) {
            clientContent.shareStyleFlag(8)
            clientContent.shareMore(requireContext())
        } else {
            clientContent.shareStyleFlag(16)
            clientContent.share(requireContext())
        }
    }

    /**
     * 称号分享：打开尊享分享页，失败时降级为更多分享
     */
    private fun shareNameplate(clientContent: ClientContent) {
        // Any exception while gathering user or nameplate data, or while starting the share page,
        // falls back to the generic more-share sheet.
        try {
            val m = detailModel
            val user = AccountManager.getCurrentUser()
            val cover = user.cover
            val nickName = user.nickName ?: "SVIP用户"
            val nameplate = m?.exclusive?.privileges?.nameplate
            // Blank strings are turned into null, so the share page receives null rather than
            // empty text.
            val npIcon = nameplate?.npIcon?.takeIf { !it.isBlank() }
            val no = nameplate?.no?.takeIf { !it.isBlank() }
            val npTitle = nameplate?.npText?.takeIf { !it.isBlank() }
                ?: nameplate?.name?.takeIf { !it.isBlank() }
            val dynamicCover = m?.exclusive?.dynamicCover ?: ""
            val resourceName = m?.detail?.name ?: ""
            clientContent.shareStyleFlag(8)
            // The daily PAG path uses id 0 when there is no nameplate.
            val dailyPagPath = SvipAnimateDownload.getPagPath(
                nameplate?.id ?: 0L, PagType.NP_DAILY_PAG, nameplate?.npDailyPag
            )
            val shareBg = detailModel?.exclusive?.privileges?.nameplate?.npShareBg
            SvipDetailShareActivity.start(
                requireContext(),
                clientContent,
                cover,
                nickName,
                dailyPagPath,
                no,
                dynamicCover,
                resourceName,
                "分金定穴，请君入局",
                shareBg
            )
        } catch (e: Exception) {
            e.printStackTrace()
            clientContent.shareMore(requireContext())
        }
    }

    /**
     * 评论数格式化，过万显示为 x.x万
     */
    private fun formatCommentCount(commentCount: Long): String {
        // Counts of 10,000 or more are shown in units of 10,000 with one decimal, so 12,345
        // becomes "1.2万". Lower counts print as is.
        return if (commentCount >= 10000) {
            String.format("%.1f万", commentCount / 10000.0)
        } else {
            commentCount.toString()
        }
    }

    private fun updateTabStyle(customView: View?, isSelected: Boolean) {
        customView ?: return
        // Selected titles are opaque white and bold. Unselected titles are 0x99-alpha white and
        // normal weight.
        val color = if (isSelected) 0xFFFFFFFF.toInt() else 0x99FFFFFF.toInt()
        val tvTitle = customView.findViewById<TextView>(R.id.tv_tab_title)
        tvTitle?.setTextColor(color)
        tvTitle?.setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)
    }

    private fun showContent() {
        loadErrorView?.visibility = View.GONE
        viewPager.visibility = View.VISIBLE
        appBarLayout.visibility = View.VISIBLE
        bottomBarView.visibility = View.VISIBLE
        // Status bar and protection updates wait until the newly visible AppBar is laid out,
        // because both read on-screen positions.
        appBarLayout.post {
            updateStatusBar(isTabPinned())
            updateProtectionPosition()
        }
    }

    private fun showLoadError(message: String?) {
        viewPager.visibility = View.GONE
        appBarLayout.visibility = View.GONE
        ivProtection.visibility = View.GONE
        bottomBarView.visibility = View.GONE
        // The error view is created and added to rootContainer once. Later errors reuse it and
        // only change the text.
        if (loadErrorView == null) {
            val errorView = TextView(requireContext())
            errorView.layoutParams = FrameLayout.LayoutParams(-2, -2, Gravity.CENTER)
            errorView.setTextColor(0x99FFFFFF.toInt())
            errorView.textSize = 15f
            errorView.gravity = Gravity.CENTER
            val padding = DensityUtil.dip2px(requireContext(), 32.0)
            errorView.setPadding(padding, padding, padding, padding)
            loadErrorView = errorView
            rootContainer.addView(loadErrorView)
        }
        loadErrorView?.text = "加载失败：$message\n点击重试"
        loadErrorView?.visibility = View.VISIBLE
        // Tapping the error view restores the content and repeats the same loadDetail call as
        // onViewCreated.
        loadErrorView?.setOnClickListener { view -> onRetryClicked(view) }
    }

    private fun updateCommentCount(commentCount: Long) {
        // Count events can arrive before the first detail builds the adapter, and such events are
        // ignored.
        if (!this::tabPagerAdapter.isInitialized) return
        val commentTabIndex = tabPagerAdapter.indexOfItemId(2L)
        if (commentTabIndex < 0) {
            clearCommentCountView()
            return
        }
        val customView = tabLayout.getTabAt(commentTabIndex)?.customView
        val tvCount = customView?.findViewById<TextView>(R.id.tv_tab_count)
        if (customView == null || tvCount == null) {
            clearCommentCountView()
            return
        }
        // The label reference is kept even for a zero count, so updateCountTextColor still targets
        // the current tab view.
        commentCountView = tvCount
        // Zero or negative counts hide the label and reset its text and position.
        if (commentCount <= 0L) {
            tvCount.text = ""
            tvCount.visibility = View.GONE
            tvCount.x = 0f
            tvCount.y = 0f
            return
        }
        tvCount.text = formatTabCount(commentCount)
        tvCount.visibility = View.VISIBLE

        // The tab strip parent also stops clipping, because the count is placed beyond the title's
        // bounds.
        val tabsParent = customView.parent as? ViewGroup
        tabsParent?.clipChildren = false
        tabsParent?.clipToPadding = false

        // Positioning waits for layout, because layoutTabCount reads tvTitle.right.
        customView.post {
            layoutTabCount(customView)
            updateCountTextColor(tabLayout.selectedTabPosition == commentTabIndex)
        }
    }

    private fun formatTabCount(count: Long): String {
        // Counts above 999 are capped as "999+". For example, 1,234 shows "999+" and 999 shows
        // "999".
        return if (count > 999L) "999+" else count.toString()
    }

    private fun setupNavButtons() {
        btnBack.setOnClickListener { view -> onBackClicked(view) }
        btnShare.setOnClickListener { view -> onShareClicked(view) }
        shareLottie.setOnClickListener { view -> onShareLottieClicked(view) }
        btnMore.setOnClickListener { view -> onMoreClicked(view) }
    }

    private fun playShareAnimation() {
        if (shareAnimating) return
        // The guard is set before the animation starts. The Lottie view replaces the share button
        // until the animation ends, and then the button is shown again.
        shareAnimating = true
        shareLottie.visibility = View.VISIBLE
        btnShare.visibility = View.INVISIBLE
        shareLottie.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                shareLottie.visibility = View.GONE
                btnShare.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        shareLottie.playAnimation()
    }

    private fun updateNavBarAlpha() {
        if (!this::heroMediaView.isInitialized || !this::navBarBgView.isInitialized ||
            !this::navBarContainer.isInitialized) return
        // Heights of 0 mean layout has not happened yet, so the alpha is left unchanged.
        if (navBarContainer.height <= 0 || heroMediaView.height <= 0) return

        heroMediaView.getLocationOnScreen(heroLocation)
        navBarContainer.getLocationOnScreen(navBarLocation)

        val videoBottom = heroLocation[1] + heroMediaView.height
        val navBarBottom = navBarLocation[1] + navBarContainer.height

        // heroMaxOffset only grows, so the fully expanded position is remembered while the hero
        // scrolls away.
        heroMaxOffset = Math.max(heroMaxOffset, videoBottom)

        // When the hero never reaches below the nav bar there is no range to fade over. The alpha
        // is then 0 while the hero bottom is below the nav bar and 1 otherwise.
        if (heroMaxOffset <= navBarBottom) {
            navBarBgView.alpha = if (videoBottom > navBarBottom) 0f else 1f
            return
        }

        // Fraction of the hero's travel toward the nav bar. With max 800, nav bottom 200 and hero
        // bottom 500, the result is (800-500)/(800-200)=0.5, clamped to 0..1.
        val progress = (heroMaxOffset - videoBottom).toFloat() / (heroMaxOffset - navBarBottom)
        navBarBgView.alpha = progress.coerceIn(0f, 1f)
    }

    private fun updateProtectionPosition() {
        if (!this::ivProtection.isInitialized || !this::heroMediaView.isInitialized) return
        if (ivProtection.visibility != View.VISIBLE) return
        val parent = ivProtection.parent as? View ?: return
        val container = protectionAnchorView()
        // Unlaid-out anchors or parents give height 0, and the position is then left as is.
        if (container.height <= 0 || parent.height <= 0) return

        container.getLocationOnScreen(protectionLocation)
        parent.getLocationOnScreen(parentLocation)

        ivProtection.x = 0f
        // Puts the top of the image at the anchor's bottom, in parent coordinates. An anchor at
        // screen y 300 with height 400, inside a parent at y 100, gives y=600.
        ivProtection.y = (protectionLocation[1] - parentLocation[1] + container.height).toFloat()
    }

    private fun protectionAnchorView(): View {
        // The thumbnail strip is used as the anchor only while it is visible and laid out.
        // Otherwise the image follows the hero view.
        return if (this::thumbnailContainer.isInitialized && thumbnailContainer.visibility == View.VISIBLE &&
            thumbnailContainer.height > 0) thumbnailContainer else heroMediaView
    }

    private fun updateProtectionVisibility() {
        if (!this::ivProtection.isInitialized) return
        // The image shows only outside immersive mode and while the AppBar is visible. Before the
        // AppBar is bound, only the immersive flag decides.
        val visible = !immersive && (!this::appBarLayout.isInitialized || appBarLayout.visibility == View.VISIBLE)
        ivProtection.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun isTabPinned(): Boolean {
        if (!this::tabLayout.isInitialized || !this::navBarContainer.isInitialized) return false
        if (tabLayout.height <= 0 || navBarContainer.height <= 0) return false
        tabLayout.getLocationOnScreen(tabLocation)
        navBarContainer.getLocationOnScreen(navBarLocation)
        // The tab counts as pinned once its top reaches or passes the nav bar's bottom edge on
        // screen.
        return tabLocation[1] <= navBarLocation[1] + navBarContainer.height
    }

    private fun updateStatusBar(isImmersive: Boolean) {
        if (!this::navBarContainer.isInitialized) return
        // When the mode is unchanged and the status bar is already transparent, only the
        // protection image and the hero gradient are refreshed. Every other case rewrites the
        // colour.
        if (immersive == isImmersive && activity != null) {
            val statusBarColor = activity?.window?.statusBarColor
            if (statusBarColor == 0) {
                updateProtectionVisibility()
                heroMediaView.setGradientHidden(isImmersive)
                return
            }
        }
        immersive = isImmersive
        updateProtectionVisibility()
        val act = activity ?: return
        if (isImmersive) {
            var color = 0
            try {
                // Immersive mode uses the theme colour from the last detail. A missing or
                // unparsable colour leaves it at 0, which is transparent.
                colorBase?.let { color = Color.parseColor(it) }
            } catch (e: Exception) {
                // 颜色格式错误时使用透明
            }
            act.window.statusBarColor = color
        } else {
            act.window.statusBarColor = 0
        }
        // The hero gradient is hidden while immersive and shown otherwise, keeping it in step with
        // the status bar.
        if (this::heroMediaView.isInitialized) {
            heroMediaView.setGradientHidden(isImmersive)
        }
    }

    private fun updateUI(m: ResourceDetailPageModel) {
        detailModel = m
        // svipMode must be set before startFreeLimitCountdown further down, because
        // shouldShowFreeLimitCountdown reads it.
        svipMode = AccessContext(m.svipOnly)
        updateBookNameArt(m.exclusive?.bookNameImage)

        // A missing count is formatted as "0". A positive count goes through formatCommentCount,
        // for example 25,000 as "2.5万".
        val commentCount = (m.detail?.commentCount ?: 0).toLong()
        val countText = if (commentCount > 0) {
            AppContextHolder.getContext().resources.getString(
                R.string.detail_comment_count_v3, formatCommentCount(commentCount)
            )
        } else {
            AppContextHolder.getContext().resources.getString(R.string.detail_comment_count_v3, "0")
        }
        tvReviewCount.text = countText
        reviewMoreBtn.setOnClickListener { view -> onReviewMoreClicked(view) }
        tvReviewTitle.text = AppContextHolder.getContext().resources.getString(R.string.detail_exclusive_recommend_v2)

        // The carousel reports whether any comments exist, and the whole review section is hidden
        // when none do.
        hotCommentCarouselView.bindData(m) { hasComments -> onCommentsChanged(hasComments) }

        // Colours are applied before any status bar update, so colorBase is set when
        // updateStatusBar reads it.
        applyExclusiveColors(m.exclusive)
        heroMediaView.bindDetail(m.exclusive, lrSearchId)

        updateTags(m.exclusive)
        startFreeLimitCountdown(m.exclusive)
        // The bottom bar receives showChapterSheet as its callback for opening the chapter list.
        bottomBarView.bind(activity, m, publishType, ::showChapterSheet)
        refreshFloatViews()
        updateTabs(m)

        // Positions are read again after the new content is laid out.
        appBarLayout.post {
            updateStatusBar(isTabPinned())
            updateProtectionPosition()
        }
    }

    /**
     * 弹出章节列表
     */
    private fun showChapterSheet() {
        val detail = detailModel?.detail ?: return
        val activity = activity ?: return
        // Book types open the sheet with type 0, and all other types with type 2.
        val sheetType = if (PublishTypeUtil.isBookType(publishType)) 0 else 2
        val fragment = ChapterBottomSheetFragment.newInstance(detail, sheetType, true)
        fragment.arguments?.putInt("click_and_dismiss", 1)
        // The sheet is added to the activity's fragment manager. commitAllowingStateLoss lets the
        // commit go through even after the activity has saved its state.
        activity.supportFragmentManager.beginTransaction()
            .add(fragment, "ChapterBottomSheetFragment")
            .commitAllowingStateLoss()
    }

    /**
     * 更新标签
     */
    private fun updateTags(exclusive: ExclusiveDetail?) {
        tagStripView.bindTags(exclusive?.tags, exclusive?.colorModule, resourceId, publishType)
    }

    /**
     * 应用尊享主题色
     */
    private fun applyExclusiveColors(exclusive: ExclusiveDetail?) {
        val exclusive = exclusive ?: return

        // colorBase is stored even if parsing fails below. updateStatusBar then catches the same
        // failure and falls back to transparent.
        val colorBase = exclusive.colorBase
        if (colorBase != null) {
            this.colorBase = colorBase
            // Each colour group has its own try, so a malformed value skips only its own views and
            // the other groups still apply.
            try {
                val parsedColor = Color.parseColor(colorBase)
                rootContainer.setBackgroundColor(parsedColor)
                heroMediaView.applyGradientColors(colorBase)
                if (this::navBarBgView.isInitialized) {
                    navBarBgView.setBackgroundColor(parsedColor)
                }
            } catch (ignored: Throwable) { }
        }

        val colorModule = exclusive.colorModule
        if (colorModule != null) {
            try {
                // For a "#RRGGBB" input, these produce ARGB strings with alpha 0x0c and 0x19, used
                // as the start and end of the review section gradient.
                val start = colorModule.replace("#", "#0c")
                val end = colorModule.replace("#", "#19")
                (reviewSection as? RoundConstrainLayout)?.changeBgColors("$start,$end")
            } catch (ignored: Throwable) { }
        }

        val colorLight = exclusive.colorLight
        if (colorLight != null) {
            try {
                ivProtection.setColorFilter(Color.parseColor(colorLight))
            } catch (ignored: Throwable) { }
        }
    }

    /**
     * Tab 布局完成后更新保护图位置与状态栏
     */
    private fun relayoutAfterTabs() {
        updateProtectionPosition()
        updateStatusBar(isTabPinned())
    }

    private fun shouldShowFreeLimitCountdown(exclusive: ExclusiveDetail?): Boolean {
        // 已有权益时不展示免费倒计时
        if (svipMode?.hasPrivilegeAccess() == true) {
            LogFactory.getLogger(LogConfig).d(
                tag, "shouldShowFreeLimitCountdown hasPrivilegeAccess=true, mode=${if (svipMode?.isLegacySvipOnly() == true) "LEGACY_SVIP_ONLY" else "VIP_COMPATIBLE"}"
            )
            return false
        }
        LogFactory.getLogger(LogConfig)
            .d(tag, "shouldShowFreeLimitCountdown freeListenStatus=${exclusive?.freeListenStatus}")
        // The checks run in order. A free-listen status of 0 or a missing or non-positive expiry
        // hides the countdown.
        if (exclusive?.freeListenStatus == 0) return false
        LogFactory.getLogger(LogConfig).d(tag, "shouldShowFreeLimitCountdown freeListenExpireTime=${exclusive?.freeListenExpireTime}")
        if ((exclusive?.freeListenExpireTime ?: 0L) <= 0) return false
        val countdownStartTime = PrefsProvider.of(SpHelper).getLong(
            SvipFreeCountdownHelper.countdownKey(resourceId), 0L
        )
        LogFactory.getLogger(LogConfig).d(tag, "shouldShowFreeLimitCountdown countdown=$countdownStartTime")
        // Status 1 needs a stored start time. Without one, the countdown stays hidden, and no
        // start time is written on this path.
        if (exclusive?.freeListenStatus == 1 && countdownStartTime <= 0)
            return false
        // The last check computes the remaining time, which also stores a start time if none
        // exists yet.
        return calculateFreeLimitRemainMs(exclusive?.freeListenExpireTime ?: 0L) > 0
    }

    private fun calculateFreeLimitRemainMs(expireTimeSeconds: Long): Long {
        LogFactory.getLogger(LogConfig).d(tag, "calculateFreeLimitRemainMs expireTimeSec=$expireTimeSeconds")
        // A non-positive expiry yields 0 remaining without touching stored state.
        if (expireTimeSeconds <= 0) return 0

        val topTime = expireTimeSeconds * 1000
        val countdownKey = SvipFreeCountdownHelper.countdownKey(resourceId)
        // The first call writes the current time as the start, so later calls for the same
        // resource keep the same start.
        var countdownStartTime = PrefsProvider.of(SpHelper).getLong(countdownKey, 0L)
        if (countdownStartTime == 0L) {
            countdownStartTime = TimeHelper.currentTimeMillis()
            PrefsProvider.of(SpHelper).putLong(countdownKey, countdownStartTime)
        }

        LogFactory.getLogger(LogConfig).d(tag, "calculateFreeLimitRemainMs countdownStartTime=$countdownStartTime topTime=$topTime")

        // A start time outside 1..expiry (in milliseconds) gives 0, so a start recorded after the
        // expiry ends the countdown.
        if (countdownStartTime !in 1..topTime) return 0

        // Despite its name, elapsedMs holds the time left until expiry, clamped at 0.
        val elapsedMs = (topTime - TimeHelper.currentTimeMillis()).coerceAtLeast(0L)
        LogFactory.getLogger(LogConfig).d(tag, "calculateFreeLimitRemainMs elapsedMs=$elapsedMs")
        return elapsedMs
    }

    private fun formatRemainTime(totalMs: Long): String {
        // Milliseconds are rounded up to whole minutes, with a minimum of 1. For example,
        // 90,061,000 ms gives 1502 minutes, which is 1 day, 1 hour and 2 minutes, shown as
        // "1天1时2分". Also, 30,000 ms shows "1分".
        val totalMinutes = ((totalMs + 59_999L) / 60_000L).coerceAtLeast(1L)
        val days = totalMinutes / (24 * 60)
        val hours = (totalMinutes % (24 * 60)) / 60
        val minutes = totalMinutes % 60

        return buildString {
            if (days > 0) {
                append(days)
                append("天")
            }
            // Hours appear whenever days do, even when the hour count is 0, so "1天0时5分" keeps its
            // fields aligned.
            if (days > 0 || hours > 0) {
                append(hours)
                append("时")
            }
            append(minutes)
            append("分")
        }
    }

    private fun startFreeLimitCountdown(exclusive: ExclusiveDetail?) {
        // Any earlier countdown is cancelled first, so a reload or ticket claim never runs two
        // tickers.
        cancelCountdown()

        // 检查是否满足倒计时显示条件
        if (!shouldShowFreeLimitCountdown(exclusive)) {
            freeLimitCountdownContainer.visibility = View.GONE
            return
        }

        freeLimitCountdownContainer.visibility = View.VISIBLE
        val expireTime = exclusive?.freeListenExpireTime ?: 0L

        // The runnable recomputes from the stored start and the expiry on each run, updates the
        // text and posts itself again one second later. It stops and hides the container once
        // nothing remains.
        countdownRunnable = object : Runnable {
            override fun run() {
                val remainMs = calculateFreeLimitRemainMs(expireTime)
                if (remainMs <= 0) {
                    cancelCountdown()
                    freeLimitCountdownContainer.visibility = View.GONE
                    return
                }
                tvFreeLimitCountdown.text = formatRemainTime(remainMs)
                mainHandler.postDelayed(this, 1000L)
            }
        }
        mainHandler.post(countdownRunnable!!)
    }

    private fun cancelCountdown() {
        countdownRunnable?.let { mainHandler.removeCallbacks(it) }
        // Clearing every message on mainHandler also drops a tick queued under an older runnable
        // instance.
        mainHandler.removeCallbacksAndMessages(null)
        countdownRunnable = null
    }

    private fun updateTabs(m: ResourceDetailPageModel) {
        val newTabs = buildTabs(m)
        val tabsChanged: Boolean
        // The first detail creates the adapter and indicator and always attaches the mediator.
        // Later updates reattach only when updatePages reports a changed tab list.
        if (!this::tabPagerAdapter.isInitialized) {
            tabPagerAdapter = SvipTabPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, newTabs)
            viewPager.adapter = tabPagerAdapter
            tabLayout.setSelectedTabIndicator(TabIndicatorDrawable(requireContext()))
            tabsChanged = true
        } else {
            tabsChanged = tabPagerAdapter.updatePages(newTabs)
        }
        // Tab 列表变化时重建 TabLayout 与 ViewPager 的绑定
        if (tabsChanged) {
            attachTabMediator()
        }

        // The comment count comes from exclusive data here, while the review header uses the
        // detail's own count.
        updateCommentCount(m.exclusive?.commentCount ?: 0L)
        updateTabStyles()
        restoreSelectedTab(newTabs)
        // Any openTypePt of 0 or more collapses the app bar after layout, scrolling the tabs into
        // view.
        if (openTypePt >= 0) {
            appBarLayout.post {
                appBarLayout.setExpanded(false, true)
            }
        }
    }

    private fun restoreSelectedTab(newTabs: List<SvipTabItem>) {
        if (newTabs.isEmpty()) return
        // The previous tab is kept if its id is still present. For example, a previous id of 1
        // with new tabs [0, 2] resets to position 0. An empty list leaves the selection untouched.
        val resetToDefault = newTabs.none { item -> item.id == selectedTabId }
        val desiredPosition = if (resetToDefault) 0 else tabPagerAdapter.indexOfItemId(selectedTabId).coerceAtLeast(0)
        selectedTabPosition = desiredPosition
        selectedTabId = tabPagerAdapter.getItemIdAt(desiredPosition) ?: 0L
        // The page switch is posted without animation and skipped when the pager is already there.
        viewPager.post {
            if (viewPager.currentItem != desiredPosition) {
                viewPager.setCurrentItem(desiredPosition, false)
            }
        }
    }

    private fun buildTabs(m: ResourceDetailPageModel): List<SvipTabItem> {
        return buildList {
            // Tabs are added in a fixed order: privileges when present, the detail poster when its
            // URL is non-empty, and comments whenever the detail exists. Their ids are 0, 1 and 2.
            if (m.exclusive?.privileges != null) {
                val privilege = privilegeFragment ?: SvipPrivilegeFragment.newInstance(
                    m.exclusive?.colorModule,
                    m.exclusive?.privileges,
                    m.exclusive,
                    m.detail,
                    publishType,
                    openTypePt,
                    m.svipOnly
                )
                // A cached fragment is refreshed with the same arguments used to create it, so
                // reloads update the existing instance.
                privilege.updateContent(
                    m.exclusive?.colorModule,
                    m.exclusive?.privileges,
                    m.exclusive,
                    m.detail,
                    publishType,
                    openTypePt,
                    m.svipOnly
                )
                privilegeFragment = privilege
                add(SvipTabItem(0L, privilege))
            } else {
                privilegeFragment = null
            }
            val detailImage = m.exclusive?.detailPoster
            if (!detailImage.isNullOrEmpty()) {
                // The poster URL is set on the fragment again even when it was just created with
                // it.
                val detailFragment = detailTabFragment ?: SvipDetailTabFragment.newInstance(detailImage)
                detailFragment.setImageUrl(detailImage)
                detailTabFragment = detailFragment
                add(SvipTabItem(1L, detailFragment))
            } else {
                detailTabFragment = null
            }
            // The comment tab exists only when the model has a detail. Its type id is narrowed to
            // Int.
            m.detail?.let { detail ->
                val commentFragment = commentTabFragment ?: SvipCommentTabFragment.newInstance(
                    detail.id,
                    detail.name,
                    detail.typeId.toInt(),
                    publishType,
                    m.exclusive?.colorBase
                )
                commentFragment.updateParams(detail.id, detail.name, detail.typeId.toInt(), publishType, m.exclusive?.colorBase)
                commentTabFragment = commentFragment
                add(SvipTabItem(2L, commentFragment))
            }
        }
    }

    /**
     * 加载书名艺术字图片
     */
    private fun updateBookNameArt(image: String?) {
        val context = context ?: return
        // A null image leaves whatever ivBookNameArt already shows. Otherwise, Glide loads the
        // image into it with the fragment's context.
        if (image != null) {
            Glide.with(context)
                .load(image)
                .into(ivBookNameArt)
        }
    }

}
