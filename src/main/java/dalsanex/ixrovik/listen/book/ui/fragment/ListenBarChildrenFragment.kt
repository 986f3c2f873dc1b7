/*
 * Runs a children's channel page: a horizontal tab strip, a baby-info entry, a horizontal IP list
 * with a slide-to-more action, a recommend radio stub, and a two-column staggered feed under a
 * collapsible app bar with pull refresh. Data comes from ChildrenChannelViewModel through the
 * LiveData observers set up in observeViewModel. User actions (tab click, filter click, refresh,
 * load more) call back into that view model. EventBus handlers, registered from
 * onCreateContentView until onDestroyView, force a refresh and update IP selection, play state and
 * baby info. A TraceSession and an optional PagePerfDelegate are shared by these paths.
 */
package dalsanex.ixrovik.listen.book.ui.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import dalsanex.ixrovik.analytic.tme.model.lr.element.ViewReportInfo
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.home.impl.apm.PagePerfDelegate
import dalsanex.ixrovik.home.utils.HomeBusinessHelper
import dalsanex.ixrovik.listen.book.controller.helper.FeedRefreshHelper
import dalsanex.ixrovik.listen.book.data.BabyInfo
import dalsanex.ixrovik.listen.book.data.PageEntityItemInfo
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.ui.adapter.ChannelPageFeedListAdapter
import dalsanex.ixrovik.listen.book.ui.adapter.ChildrenChannelTabAdapter
import dalsanex.ixrovik.listen.book.ui.adapter.ChildrenIpListAdapter
import dalsanex.ixrovik.listen.book.ui.compose.ListenBarBannerCompose
import dalsanex.ixrovik.listen.book.ui.itemdecoration.StaggeredGridItemDecoration
import dalsanex.ixrovik.listen.book.ui.viewmodel.ChildrenChannelViewModel
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioApiItem
import dalsanex.ixrovik.listen.databinding.LayoutListenbarChildrenBinding
import dalsanex.ixrovik.listen.hippy.data.ChildrenChannelSetBabyInfoEvent
import dalsanex.ixrovik.listen.kuikly.utils.ParcelableMap
import dalsanex.ixrovik.pro.R
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import contract.ListenBarPageContract
import dimension.DpUtil
import font.FontHelper
import ipevent.IpUpdateEvent
import logging.LogConfig
import logging.LogFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pageevent.FragmentEvent
import player.PlayerManager
import playstate.PlayStateChangedEvent
import recycler.RecyclerViewHelper
import report.ExposureReporter
import router.Router
import trace.TraceSession

/**
 * 儿童频道页
 */
class ListenBarChildrenFragment : ListenBarRecommendNavigationFragmentByLazyV2<PageEntityItemInfo>(), ListenBarPageContract {

    /**
     * Assigned in initChildrenIpList during onCreateContentView; the IpUpdateEvent handler checks
     * isInitialized before touching it.
     */
    lateinit var childrenIpAdapter: ChildrenIpListAdapter
    private val channelTabAdapter = ChildrenChannelTabAdapter()
    /**
     * One session per fragment instance, released in onDestroyView; its trace context is handed to
     * the IP and feed adapters and replaced whenever startNewSession is called.
     */
    private val traceSession = TraceSession("listen_bar_children")
    /**
     * Fragment-scoped view model delegate; read through the viewModel getter so it is resolved on
     * first use.
     */
    private val viewModelDelegate = viewModels<ChildrenChannelViewModel>()
    /**
     * Stays null until onViewCreated (non-lazy pages) or startPerfTrace creates it, and is nulled
     * in onDestroyView so a recreated view gets a fresh delegate.
     */
    private var perfDelegate: PagePerfDelegate? = null

    /**
     * Safe cast of the base class adapter; every call through it is skipped when the cast yields
     * null.
     */
    private val channelFeedAdapter: ChannelPageFeedListAdapter?
        get() = adapter as? ChannelPageFeedListAdapter

    private val viewModel: ChildrenChannelViewModel
        get() = viewModelDelegate.value

    lateinit var viewBinding: LayoutListenbarChildrenBinding
    /**
     * Set by show and cleared by hide; checkBabyAgeDialog requires it, so the baby-age dialog can
     * only open while the page is shown.
     */
    private var isPageVisible: Boolean = false

    companion object {
        /**
         * @param publishType 发布类型
         * @param tabId 儿童tab id
         * @param tabName 儿童tab 名称
         * @param tabPosition 儿童tab的index
         */
        @JvmStatic
        fun newInstance(publishType: Int, tabId: Long, tabName: String, tabPosition: Int): ListenBarChildrenFragment {
            // Tab id, name and position are added on top of the publish-type bundle built by
            // BaseFragment, under the listen_bar_tab_* keys.
            val fragment = ListenBarChildrenFragment()
            val args = BaseFragment.buildArgumentsUsePublishType(publishType).apply {
                putLong("listen_bar_tab_id", tabId)
                putString("listen_bar_tab_name", tabName)
                putInt("listen_bar_tab_position", tabPosition)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        // 轮播图Compose
        val bannerCompose = ListenBarBannerCompose().apply {
            // With autoPlay off, the banner only rolls when startRollBanner is called.
            autoPlay = false
            carouselPos = 9
        }
        // Added before super.onAttach, so getBannerCompose can find it by name in later lifecycle
        // calls.
        composeManager.add(bannerCompose)
        super.onAttach(context)
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        viewBinding = LayoutListenbarChildrenBinding.inflate(inflater, container, false)

        // Registered before initView; the matching unregister is in onDestroyView, so the
        // handlers, which all use viewBinding or the view model, only run while a view exists.
        EventBus.getDefault().register(this)

        initView(viewBinding.root)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Perf delegate and trace session are released after the base view teardown.
        perfDelegate?.release()
        perfDelegate = null
        EventBus.getDefault().unregister(this)
        traceSession.release()
    }

    private fun initView(rootView: View) {
        viewBinding.refreshLayout.setBackgroundColor(HomeBusinessHelper.getHomeBackgroundColor())
        // AppBar 完全展开时才允许下拉刷新
        viewBinding.appBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            val isRefreshEnable = verticalOffset >= 0
            // AppBarLayout reports 0 when fully expanded and a negative offset while collapsing,
            // e.g. -40 disables refresh and 0 enables it again; both refresh references get the
            // same flag.
            mRefreshLayout.setRefreshEnabled(isRefreshEnable)
            viewBinding.refreshLayout.setForceRefreshEnableIgnoreChildren(isRefreshEnable)
        }

        viewBinding.refreshLayout.disableWhenHorizontalMove(true)

        // Shared pool for the feed that keeps up to 10 recycled holders for view types 1 and 2;
        // other types keep RecycledViewPool's default cap of 5.
        val pool = RecyclerView.RecycledViewPool()
        pool.setMaxRecycledViews(1, 10)
        pool.setMaxRecycledViews(2, 10)
        viewBinding.recyclerView.setRecycledViewPool(pool)

        viewBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Any scroll state change clears the feed adapter's long-touch view.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                (adapter as ChannelPageFeedListAdapter).resetLongTouchView()
            }
        })

        // 儿童tab
        viewBinding.childrenTab.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        viewBinding.childrenTab.adapter = channelTabAdapter
        viewBinding.childrenTab.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // First tab gets no left offset and every later tab gets 8dp, so spacing appears
                // only between tabs.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = 0
                } else {
                    outRect.left = DensityUtil.dip2px(AppContextHolder.getContext(), 8.0)
                }
            }
        })

        // A tab click scrolls the feed back to the first item, then selects the tab in the view
        // model with its id converted to Int.
        channelTabAdapter.tabClickListener = {
            viewBinding.recyclerView.scrollToPosition(0)
            viewModel.selectChannelTab(it.toInt())
        }

        // 宝贝信息
        viewBinding.childrenInfo.isGone = ChildModeUtils.isChildMode() && FreeGlobalManager.isFreeModeEnabled()
        FontHelper.setTypeface(context, viewBinding.childrenInfo)
        // The click is bracketed by the collector's before and after hooks, so the dialog opening
        // is reported as part of this click.
        viewBinding.childrenInfo.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            showBabyAgeDialog()
            EventCollector.getInstance().onViewClicked(it)
        }

        initChildrenIpList()

        // 上报子模块曝光
        val iExposureReport = ExposureReporter.getViewReporter()
        // First exposure is reported without a title; the baby-info observer reports again with
        // the current text as lr_title.
        iExposureReport.reportViewExposure(
            ViewReportInfo(viewBinding.childrenInfo, "babyinfo_entrance")
        )

        bindUIStateService()
    }

    /**
     * 绑定状态服务
     */
    private fun bindUIStateService() {
        // Tied to viewLifecycleOwner, so the UI state binding follows the view's lifetime rather
        // than the fragment's.
        viewModel.bindUIStateView(viewBinding.recyclerView, viewLifecycleOwner)
    }

    private fun createPerfDelegate(): PagePerfDelegate {
        // Perf key is the tab category id prefixed with a6_, e.g. category 12 gives a6_12.
        return PagePerfDelegate("a6_${viewModel.getTabCategoryId()}", containerType = "channel")
    }

    private fun startPerfTrace() {
        // Reuses an existing delegate or creates one once; tracking starts with no delay and is
        // paused at once, and reportFirstScreen later reports through the same delegate.
        val delegate = perfDelegate ?: createPerfDelegate().also { perfDelegate = it }
        delegate.startTrackingOnce(0L)
        delegate.pauseTracking()
    }

    override fun focusRefresh() {
        startPerfTrace()
        // Offline only adds a toast; the load is still requested.
        if (!NetWorkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.tips_net_error)
        }
        // Non-clearing load that asks the view model to scroll to the top once data arrives.
        viewModel.loadPageData(false, isNeedScrollToTop = true)
    }

    /**
     * 加载更多
     */
    override fun loadMore() {
        viewModel.loadMoreData()
    }

    override fun onResumePage() {
        viewModel.onPageResume()
    }

    override fun scrollToTopAndRefresh() {
        val fragmentEvent = FragmentEvent(this@ListenBarChildrenFragment)
        // Calls the FragmentEvent handler directly with an event aimed at this instance, so the
        // bus and its other subscribers are not involved.
        onMessageEvent(fragmentEvent)
    }

    override fun hide() {
        super.hide()
        isPageVisible = false
        // Banner is told the page is hidden so it can pause; null when the banner compose is not
        // registered.
        getBannerCompose()?.let {
            it.onPageHide()
        }
    }

    /**
     * Track id a5 is also used as the page id in the page report set in onViewCreated.
     */
    override fun getTrackId(): String = "a5"

    /**
     * Also the key under which FeedRefreshHelper stores the next refresh time.
     */
    override fun getPageKey(): String = viewModel.getTabCategoryId().toString()

    override fun show() {
        super.show()
        isPageVisible = true
        getBannerCompose()?.let {
            it.onPageShow()
        }
        // The tab-list observer runs the same check, so the dialog can open on whichever comes
        // last while the page is visible.
        checkBabyAgeDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Non-lazy pages start perf tracking here with config_shortAnimTime as the delay and pause
        // it at the end of onViewCreated; lazy pages start it from focusRefresh instead.
        if (!isLazyLoad) {
            perfDelegate = createPerfDelegate().also {
                it.startTracking(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
            }
        }
        observeViewModel()
        // Page report keyed by track id and tab category id, with lr_upload_app set to 1 as an
        // extra parameter.
        ExposureReporter.getPageReporter().setPageReport(
            view,
            getTrackId(),
            viewModel.getTabCategoryId().toString(),
            mutableMapOf<String, Any>("lr_upload_app" to 1)
        )
        if (!isLazyLoad) {
            perfDelegate?.pauseTracking()
        }
    }

    private fun initChildrenIpList() {
        // Configures the slide-more view at the list end (5dp margin, 78dp high, 40dp wide);
        // tapping it opens the IP page.
        childrenIpAdapter = ChildrenIpListAdapter().apply {
            setPaintColor(Color.parseColor("#0d000000"))
            setLayoutId(R.layout.listen_children_horizontal_slide_more)
            setSlideMoreViewMargin(0, DensityUtil.dip2px(this@ListenBarChildrenFragment.context, 5.0))
            setSlideMoreViewHeight(DensityUtil.dip2px(this@ListenBarChildrenFragment.context, 78.0))
            setSlideMoreViewWidth(DensityUtil.dip2px(this@ListenBarChildrenFragment.context, 40.0))
            setMoreClickListener {
                openChildrenIpPage()
            }
        }
        viewBinding.childrenRecyclerView.run {
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            RecyclerViewHelper.setupRecyclerView(
                this,
                layoutManager,
                childrenIpAdapter
            )
            // Offsets derive from the more-view width with truncation, e.g. width 41 gives a right
            // offset of 61 and a shadow offset of 49.
            val moreWidth = resources.getDimension(R.dimen.dimen_children_ip_list_more_width).toInt()
            setData(
                slideMoreRightOffset = (1.5 * moreWidth).toInt(),
                slideMoreWidth = moreWidth,
                shadowTopBottomOffset = (moreWidth * 1.2).toInt()
            )
            setScrollWithMoreChange(true)
            // Dragging past the more view opens the same IP page as a tap.
            setOnMoreMoveListener {
                openChildrenIpPage()
            }
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // IP items are spaced 18dp apart with no offset before the first.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = 0
                    } else {
                        outRect.left = DensityUtil.dip2px(AppContextHolder.getContext(), 18.0)
                    }
                }
            })
        }
    }

    private fun setIpListRightMargin(margin: Int) {
        (viewBinding.childrenRecyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            rightMargin = margin
            viewBinding.childrenRecyclerView.layoutParams = this
        }
    }

    /**
     * 点击更多的打开页面
     */
    private fun openChildrenIpPage() {
        // Opens the IP page with a title, the channel's category id and the last IP id the adapter
        // saved as clicked.
        Router.getInstance()
            .build(300001)
            .withString("pageName", "ChildrenIpPager")
            .withParcelable("pageParams", ParcelableMap(hashMapOf<String, Any>().apply {
                put("title", resources.getString(R.string.children_ip_page_title))
                put("channelId", viewModel.getTabCategoryId())
                put("clickIpId", childrenIpAdapter.getSavedClickId())
            })).navigate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(events: FragmentEvent) {
        // FragmentEvent is a bus-wide event. Only an event aimed at this instance resets this
        // page. The refresh is enabled before it is triggered, because the AppBar listener may
        // have turned it off while collapsed.
        if (events.fragment === this) {
            viewBinding.refreshLayout.setRefreshEnabled(true)
            viewBinding.recyclerView.scrollToPosition(0)
            viewBinding.appBarLayout.setExpanded(true, false)
            viewBinding.refreshLayout.autoRefresh(true)
        }
    }

    private fun observeViewModel() {
        viewModel.getChannelTabListData().observe(viewLifecycleOwner) {
            // A null tab list is shown as empty; the dialog check runs once tabs are present.
            channelTabAdapter.setDataList(it ?: emptyList())
            checkBabyAgeDialog()
        }
        viewModel.getIpListData().observe(viewLifecycleOwner) {
            // Null or empty hides the IP list. With more than 10 items (e.g. 11) the more view is
            // enabled and the right margin is 0; with 10 or fewer the margin is 10dp and the more
            // view is off.
            if (it.isNullOrEmpty()) {
                viewBinding.childrenRecyclerView.isGone = true
            } else {
                viewBinding.childrenRecyclerView.isGone = false
                if (it.size > 10) {
                    childrenIpAdapter.setHasMore(true)
                    setIpListRightMargin(0)
                } else {
                    setIpListRightMargin(DpUtil.dp2px(10))
                    childrenIpAdapter.setHasMore(false)
                }
                // The trace context is set before the data so newly bound items use the current
                // session.
                childrenIpAdapter.traceContext = traceSession.getTraceContext()
                childrenIpAdapter.setDataList(it)
            }
        }
        // Local to this observer, starting at 0; compared with the page category on each emission,
        // e.g. a first emission for category 5 differs from 0 and replaces the whole list.
        var lastCategory = 0
        viewModel.getPageData().observe(viewLifecycleOwner) {
            if (it == null) return@observe
            val recommendList = it.recommendEntityList ?: emptyList()
            if (lastCategory != viewModel.getPageCategoryId()) {
                // 分类变化时整体替换数据
                channelFeedAdapter?.setDataList(recommendList, true)
            } else {
                channelFeedAdapter?.setDataListAndNotify(recommendList)
            }
            // 首次加载时记录下次刷新时间并开启新的 traceSession
            if (!it.hasMoreDataBeenLoaded) {
                // refreshAfter is scaled from seconds, e.g. 300 gives 300000 ms added to
                // elapsedRealtime, a clock that wall-clock changes do not affect.
                val delayMillis = it.refreshAfter * 1000L
                FeedRefreshHelper.saveNextRefreshTime(pageKey, SystemClock.elapsedRealtime() + delayMillis)
                // Only data not flagged as hasMoreDataBeenLoaded starts a new trace session, and
                // both adapters get the new context.
                traceSession.startNewSession()
                channelFeedAdapter?.setTraceContext(traceSession.getTraceContext())
                childrenIpAdapter.traceContext = traceSession.getTraceContext()
            }
            // 记录上一次的分类
            lastCategory = applyChannelTab()
            // The loaded recommend list is passed to homePageViewModel, when present, with this
            // fragment's arguments; first-screen reporting runs on every emission.
            homePageViewModel?.onFeedDataLoaded(arguments, null, recommendList)
            reportFirstScreen()
        }

        viewModel.getPageError().observe(viewLifecycleOwner) {
            if (it != null) {
                // Errors go to the perf delegate only; nothing happens when no delegate exists.
                recordPerfError(it)
            }
        }

        viewModel.getRecommendRadioData().observe(viewLifecycleOwner) {
            // Outside child mode the stub is hidden and the data is ignored.
            if (!ChildModeUtils.isChildMode()) {
                viewBinding.recommendStub.isGone = true
                return@observe
            }
            viewBinding.recommendStub.setData(it)
        }

        viewModel.getLoadMoreHasNext().observe(viewLifecycleOwner) {
            // Ends both refresh and load-more animations, re-enables load more and treats a null
            // hasNext as true; the tab selection is then re-applied.
            viewBinding.refreshLayout.refreshComplete()
            viewBinding.refreshLayout.finishLoadMore()
            adapter.setHasLoadMoreFunction(true)
            loadMoreComplete(it ?: true, false)
            applyChannelTab()
        }

        viewModel.getBabyInfo().observe(viewLifecycleOwner) {
            // Recomputed on every emission: the entry is hidden only when child mode and free mode
            // are both on.
            viewBinding.childrenInfo.isGone = ChildModeUtils.isChildMode() && FreeGlobalManager.isFreeModeEnabled()
            // Without baby info a fixed prompt is shown; otherwise the formatted string gets the
            // age and a gender label, where gender 1 picks one label and any other value the
            // other.
            if (it == null) {
                viewBinding.childrenInfo.text = "完善宝宝信息，推荐更适合内容"
            } else {
                viewBinding.childrenInfo.text = getString(
                    R.string.children_channel_baby_info,
                    it.age,
                    if (it.gender == 1) "小王子" else "小公主"
                )
            }
            // 上报子模块曝光
            val iExposureReport = ExposureReporter.getViewReporter()
            // Reported again on each update so the exposure carries the current entry text.
            iExposureReport.reportViewExposure(
                ViewReportInfo(
                    viewBinding.childrenInfo,
                    "babyinfo_entrance",
                    pMap2 = mapOf("lr_title" to viewBinding.childrenInfo.text)
                )
            )
        }
    }

    override fun pullRefresh(clearData: Boolean) {
        super.pullRefresh(clearData)
        if (!NetWorkUtil.isNetworkConnected()) {
            ToastUtil.showToast(R.string.tips_net_error)
        }
        // Only a clearing refresh starts a new trace session; a plain refresh keeps the current
        // one.
        if (clearData) {
            traceSession.startNewSession()
        }
        viewModel.loadPageData(clearData)
    }

    override fun createAdapter(): BaseSimpleRecyclerAdapter<PageEntityItemInfo> {
        // A filter click stores the filter and its type in the view model; the scroll-and-refresh
        // path runs only when the feed is empty.
        val recyclerAdapter = ChannelPageFeedListAdapter(onFilterClick = { entityId, position, type ->
            viewModel.selectFilter(entityId, position)
            viewModel.setFilterType(type)
            if (adapter.getData().isNullOrEmpty()) {
                // 只有在数据为空时，才滚到顶部拉取
                scrollToTopAndRefresh()
            }
        })

        return recyclerAdapter
    }

    override fun createGridLayoutManager(): RecyclerView.LayoutManager {
        // Two columns, from getSpanCount.
        return StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun getSpanCount(): Int = 2

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return StaggeredGridItemDecoration(true)
    }

    private fun getBannerCompose(): ListenBarBannerCompose? {
        // Looked up by name; null when not registered, and every caller then skips the call.
        return composeManager.findCompose(ListenBarBannerCompose.name) as? ListenBarBannerCompose
    }

    override fun startRollBanner() {
        getBannerCompose()?.startRollBanner()
    }

    override fun stopRollBanner() {
        getBannerCompose()?.stopRollBanner()
    }

    /**
     * 显示宝贝信息弹框
     */
    private fun showBabyAgeDialog() {
        val babyInfo = viewModel.getCurrentBabyInfo()
        // Missing baby info is sent as gender 0, age 0 and birthday 0; the view model is told the
        // dialog was shown after navigation is requested.
        Router.getInstance().build(100001).withString("pageType", "dialog").withString("pageName", "popupChildrenAge")
            .withInt("setBabyAgeStyle", viewModel.getSetBabyAgeStyle())
            .withInt("gender", babyInfo?.gender ?: 0)
            .withInt("age", babyInfo?.age ?: 0)
            .withLong("birthday", babyInfo?.birthdayTime ?: 0L)
            .navigate()
        viewModel.onBabyAgeDialogShown()
    }

    private fun checkBabyAgeDialog() {
        // With no parent fragment the parent counts as visible; the fragment, its parent and
        // isPageVisible must all be visible before shouldShowDialog is asked.
        val parentVisible = parentFragment?.isVisible ?: true
        if (isVisible && parentVisible && isPageVisible) {
            if (viewModel.shouldShowDialog()) {
                showBabyAgeDialog()
            }
        }
    }

    private fun applyChannelTab(): Int {
        // Keeps the tab strip selection and the feed adapter's tab in step with the view model;
        // the returned category becomes lastCategory in the page-data observer.
        val channelTab = viewModel.getCurrentChannelTab()
        channelTabAdapter.selectByCategory(channelTab.category)
        channelFeedAdapter?.setChannelTab(channelTab)
        return channelTab.category
    }

    /**
     * 上报首屏就绪
     */
    private fun reportFirstScreen() {
        // First-screen exposure is measured against the IP list view; nothing happens without a
        // delegate.
        perfDelegate?.let { delegate ->
            delegate.reportExposure(viewBinding.childrenRecyclerView)
        }
    }

    private fun recordPerfError(throwable: Throwable) {
        perfDelegate?.reportException(throwable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: IpUpdateEvent) {
        // Ignores the event when the IP adapter has not been created yet.
        if (::childrenIpAdapter.isInitialized) {
            childrenIpAdapter.selectMenuById(event.ipId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayStateChangedEvent) {
        // Play-state items in the feed and the stub are refreshed first. Only a current item of
        // children-radio type rebuilds the stub's scroll text, with missing radio fields set to 0
        // or empty. vipStatus is 1 when parentType is 0 and 2 otherwise, including when the item
        // data is null.
        channelFeedAdapter?.refreshPlayStateItems(viewBinding.recyclerView)
        adapter?.let {
            val controller = PlayerManager.getInstance().getPlayerController()
            val entity = controller?.getCurrentMusicItem()
            viewBinding.recommendStub.updateItemPlayState()
            if (entity != null && entity.isChildrenRadioType()) {
                val itemData = entity.getData() as? ResourceChapterItem
                val radioInfo = itemData?.childrenRadioExoInfo
                viewBinding.recommendStub.updateItemScrollText(
                    ChildrenRadioApiItem(
                        radioId = radioInfo?.radioId ?: 0,
                        radioName = radioInfo?.radioName,
                        catType = 1,
                        playCountStr = "",
                        periodStr = "",
                        periodStart = radioInfo?.periodStart ?: 0,
                        periodEnd = radioInfo?.periodEnd ?: 0,
                        periodName = radioInfo?.periodName,
                        vipStatus = if (itemData?.parentType == 0) 1 else 2,
                        parentId = itemData?.parentId ?: 0L,
                        parentName = itemData?.parentName ?: "",
                        category = "",
                        pic = ""
                    )
                )
            }
        }
    }

    /**
     * 设置宝贝信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(childrenChannelSetBabyInfoEvent: ChildrenChannelSetBabyInfoEvent) {
        // Gender and age must be Int values or the event is dropped; birthday is optional and
        // defaults to 0L.
        val gender = childrenChannelSetBabyInfoEvent.params["gender"] as? Int ?: return
        val age = childrenChannelSetBabyInfoEvent.params["age"] as? Int ?: return
        val birthday = childrenChannelSetBabyInfoEvent.params["birthday"] as? Long ?: 0L
        LogFactory.getLogger(LogConfig).d("ListenBarChildrenFragment", "onMessageEvent: $gender, $age, $birthday")
        val babyInfo = viewModel.getCurrentBabyInfo()
        // The current setBabyAgeStyle is kept, or 1 when no baby info exists; the stored state is
        // reset before the new info is written with true.
        val setBabyAgeStyle = babyInfo?.setBabyAgeStyle ?: 1
        viewModel.resetBabyInfoState()
        viewModel.updateBabyInfo(
            BabyInfo(
                gender = gender,
                age = age,
                birthdayTime = birthday,
                setBabyAgeStyle = setBabyAgeStyle
            ),
            true
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        // After any login change the baby state is reset, then reloaded when logged in, or cleared
        // with false when logged out.
        viewModel.resetBabyInfoState()
        if (AccountManager.isLogin()) {
            viewModel.loadBabyInfo()
        } else {
            viewModel.updateBabyInfo(null, false)
        }
    }
}
