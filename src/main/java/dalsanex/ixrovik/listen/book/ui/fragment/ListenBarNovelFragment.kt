/*
 * Builds a novel listening page: a header of top tabs, a big picture, scrolling danmaku text and a
 * channel indicator sits above a ViewPager of per-channel sub-fragments, all inside a
 * pull-to-refresh layout. Pull, focus and type-select refreshes call viewModel.loadData, and each
 * result arrives through the observed LiveData in handleNovelData. handleNovelData updates the
 * header and rebuilds channelGroups, which backs both the pager adapter and the indicator. When
 * the parent is ListenBarFragment the page loads lazily and, on show or resume, refreshes only if
 * FeedRefreshHelper reports its data as expired. Otherwise it loads once in onViewCreated.
 */
package dalsanex.ixrovik.listen.book.ui.fragment

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import dalsanex.ixrovik.analytic.tme.model.lr.element.AdvertReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.MenuBarInfo
import dalsanex.ixrovik.baseutil.utils.GlobalVariableUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.home.impl.apm.PagePerfDelegate
import dalsanex.ixrovik.listen.book.controller.adapter.NoSaveFragmentStatePagerAdapter
import dalsanex.ixrovik.listen.book.controller.helper.FeedRefreshHelper
import dalsanex.ixrovik.listen.book.data.ChannelGroup
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupInfo
import dalsanex.ixrovik.listen.book.data.CommonModuleGroupItem
import dalsanex.ixrovik.listen.book.data.NovelDataResult
import dalsanex.ixrovik.listen.book.ui.viewmodel.NovelChannelViewModel
import dalsanex.ixrovik.listen.book.ui.widget.DanmakuView
import dalsanex.ixrovik.listen.book.ui.widget.ListenBarTopTabView2
import dalsanex.ixrovik.listen.book.ui.widget.NovelBigPicView
import dalsanex.ixrovik.listen.book.ui.widget.NovelIndicatorView
import dalsanex.ixrovik.listen.databinding.LayoutListenbarNovelBinding
import dalsanex.ixrovik.listen.search.ui.event.FocusRefreshChannelEvent
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.refreshview.PtrFrameLayout
import logging.LogConfig
import logging.LogFactory
import com.google.android.material.appbar.AppBarLayout
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import listenbar.ListenBarPageContract
import json.JsonParser
import pageevent.AbstractTabIndicatorAdapter
import pageevent.FragmentEvent
import exposure.ExposureReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import novelevent.NovelSelectTypeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import refresh.RefreshHandler
import toptab.TopTabState
import trace.TraceContext
import trace.TraceSession

/**
 * 听吧小说页
 */
class ListenBarNovelFragment : BaseFragment(), ListenBarPageContract, RefreshCallbackOwner {
    /**
     * Starts from the publish-type bundle built by BaseFragment and adds the tab id, tab name, tab
     * position and channel page under fixed keys, so any reader of these arguments must use the
     * same key strings.
     */
    companion object {
        @JvmStatic
        fun newInstance(publishType: Int, tabId: Long, tabName: String, tabPosition: Int, channelPage: Int): ListenBarNovelFragment = ListenBarNovelFragment().also {
            it.arguments = BaseFragment.buildArgumentsUsePublishType(publishType).apply {
                putLong("listen_bar_tab_id", tabId)
                putString("listen_bar_tab_name", tabName)
                putInt("listen_bar_tab_position", tabPosition)
                putInt("channel_page", channelPage)
            }
        }
    }

    /**
     * Assigned in onCreateView, so every method that touches the binding must run after the view
     * has been created.
     */
    private lateinit var viewBinding: LayoutListenbarNovelBinding
    /**
     * The four header views are created in initSubViews and are lateinit, so
     * refreshChannelIndicator, handleNovelData and setTopTabData throw if they are called before
     * onCreateView.
     */
    private lateinit var topTabView2: ListenBarTopTabView2
    private lateinit var novelBigPicView: NovelBigPicView
    private lateinit var danmakuView: DanmakuView
    private lateinit var novelIndicatorView: NovelIndicatorView

    /**
     * Prefetched module data for a single page plus that page's index, set by applyChannelGroups
     * and consumed once by createChannelFragment.
     */
    private var moduleGroups: List<CommonModuleGroupInfo>? = null
    private var pageIndex = 0

    /**
     * Invoked at the start of every pullRefresh, before the view model load is requested.
     */
    private var refreshCallback: RefreshCallbackOwner.RefreshCallback? = null
    /**
     * Set in onViewCreated and never reset, so the lazy expiry checks in onResume and show stay
     * enabled after a view is destroyed and recreated.
     */
    private var viewCreated = false
    /**
     * Copied from viewModel.getChannelPageForRequest on each result and passed to every
     * sub-fragment created afterwards.
     */
    private var channelType = 0
    /**
     * Seconds until data should be reloaded, defaulting to 3600. applyChannelGroups overwrites it
     * only when a result carries refreshAfter, and it is handed to each new sub-fragment.
     */
    private var refreshAfterSeconds = 60L * 60L
    /**
     * Records whether the latest result came from a pull refresh. createChannelFragment passes it
     * only to the page that is currently selected.
     */
    private var isPull = false
    private var perfDelegate: PagePerfDelegate? = null

    /** 顶部标签状态 */
    private val topTabState = TopTabState()

    private val viewModel: NovelChannelViewModel by viewModels()

    /** 频道分组数据 */
    private val channelGroups = ArrayList<ChannelGroup>()

    /**
     * The first lazy onResume after creation performs no expiry check, so only later resumes can
     * trigger focusRefresh.
     */
    private var skipFirstResume = true

    /**
     * Kept so setupViewPager can remove the previous listener before adding a new one; without
     * that, each rebuild would add another listener calling selectGroup.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Reset on auto refresh and after pull results, and released in onDestroyView; its context is
     * exposed through getCacheInfo.
     */
    private val novelCache = TraceSession("listen_bar_novel")

    /**
     * The isInitialized guard lets visibility and lifecycle callbacks such as setUserVisibleHint
     * call this before onCreateView without failing.
     */
    fun startDanmaku() {
        if (::danmakuView.isInitialized) {
            danmakuView.startScroll()
        }
    }

    fun stopDanmaku() {
        if (::danmakuView.isInitialized) {
            danmakuView.stopScroll()
        }
    }

    fun onScrollToTopRequest() {
        scrollToTopAndRefresh()
    }

    /**
     * Does nothing when no perf delegate exists, for example before startPagePerf has run or after
     * onDestroyView has cleared it.
     */
    fun endPagePerf() {
        perfDelegate?.reportExposure(viewBinding.root)
    }

    fun onLoadError(error: Throwable) {
        perfDelegate?.reportException(error)
    }

    /**
     * Replaces every group with one placeholder group (id 0, empty name), so the pager shows a
     * single page. It also removes the header's minimum height, hides the indicator and stops the
     * danmaku.
     */
    fun refreshChannelIndicator(referId: Long) {
        channelGroups.clear()
        danmakuView.stopScroll()
        viewBinding.headContainer.minimumHeight = 0
        channelGroups.add(ChannelGroup(0, "", false, null))
        viewBinding.viewPager.adapter?.notifyDataSetChanged()
        novelIndicatorView.setAndNotifyChanged(childFragmentManager, null, channelGroups, referId)
        novelIndicatorView.changeVisibility(View.GONE)
    }

    fun setBigPicData(
        firstModuleGroupItem: CommonModuleGroupItem?,
        moduleEntityInfoList: List<CommonModuleEntityInfo>?,
        topTabVisible: Int
    ) {
        novelBigPicView.setData(firstModuleGroupItem, moduleEntityInfoList, topTabVisible)
    }

    /**
     * Installs a reporter that turns each AdvertReportInfo into a MenuBarInfo carrying its title,
     * then passes the menu list together with the shared topTabState and this fragment's hidden
     * flag.
     */
    fun setTopTabData(novelDataResult: NovelDataResult?) {
        topTabView2.apply {
            setElementReportImpl(object : ListenBarTopTabView2.IElementReport {
                override fun dtReport(advertReportInfo: AdvertReportInfo) {
                    ExposureReporter.getElementReporter().reportMenuBar(
                        MenuBarInfo(advertReportInfo.any, advertReportInfo.advertId).apply {
                            setTitle(advertReportInfo.advertTitle)
                        }
                    )
                }
            })
            setData(novelDataResult?.menuList, topTabState, isHidden)
        }
    }

    /**
     * The header views must exist before the pager is set up, and setupViewPager must run before
     * initMagicIndicator so the indicator attaches to a pager that already has its adapter.
     */
    private fun initView(view: View) {
        initSubViews(view)
        viewBinding.refreshLayout.apply {
            setRefreshEnabled(true)
            // A user pull calls pullRefresh(true), which resets novelCache before loading.
            setPtrHandler(object : RefreshHandler {
                override fun onRefreshBegin(frame: PtrFrameLayout) {
                    pullRefresh(true)
                }
            })
            autoRefresh(true)
        }
        // verticalOffset is 0 when the app bar is fully expanded and becomes negative as it
        // collapses, so pull-to-refresh works only at full expansion.
        viewBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })
        bindUIStateService()
        setupViewPager()
        novelIndicatorView.initMagicIndicator(viewBinding.viewPager, channelGroups)
    }

    /**
     * removeAllViews prevents duplicates when the view is rebuilt. The add order (top tab, big
     * picture, danmaku, indicator) fixes the header's layout order.
     */
    private fun initSubViews(view: View) {
        viewBinding.headContainer.removeAllViews()
        initTopTabView()
        initBigPicView()
        initDanmakuView()
        initIndicatorView()
    }

    private fun initTopTabView() {
        topTabView2 = ListenBarTopTabView2(requireContext()).apply {
            changeItemLimitCount(4)
            // Icons measure 22dp square and titles get a 4dp top margin, each converted to pixels.
            // In the layout params, -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            setIconWidthAndHeight(
                DensityUtil.dp2px(AppContextHolder.getContext(), 22.0),
                DensityUtil.dp2px(AppContextHolder.getContext(), 22.0)
            )
            setTitleTopAndBottomMargin(
                DensityUtil.dp2px(AppContextHolder.getContext(), 4.0),
                0
            )
        }
        viewBinding.headContainer.addView(topTabView2, LinearLayout.LayoutParams(-1, -2))
    }

    private fun initBigPicView() {
        novelBigPicView = NovelBigPicView(requireContext())
        viewBinding.headContainer.addView(novelBigPicView, LinearLayout.LayoutParams(-1, -2))
    }

    private fun initDanmakuView() {
        danmakuView = DanmakuView(requireContext())
        viewBinding.headContainer.addView(danmakuView, LinearLayout.LayoutParams(-1, -2))
    }

    private fun initIndicatorView() {
        novelIndicatorView = NovelIndicatorView(requireContext())
        viewBinding.headContainer.addView(novelIndicatorView)
    }

    fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        viewBinding.refreshLayout.setRefreshEnabled(verticalOffset >= 0)
        viewBinding.refreshLayout.setForceRefreshEnableIgnoreChildren(verticalOffset >= 0)
    }

    fun bindUIStateService() {
        viewModel.bind(viewBinding.refreshLayout, viewLifecycleOwner)
    }

    /**
     * The adapter reads channelGroups on every call, so its count follows the list. Returning
     * POSITION_NONE marks every existing page as stale, so each notifyDataSetChanged destroys and
     * recreates all pages through createChannelFragment.
     */
    private fun setupViewPager() {
        val adapter = object : NoSaveFragmentStatePagerAdapter(childFragmentManager, 1) {
            override fun getCount(): Int = channelGroups.size
            override fun getItem(position: Int): Fragment = createChannelFragment(position)
            override fun getItemPosition(`object`: Any): Int = POSITION_NONE
        }
        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Reports the newly selected page and the current group list to the view model.
            override fun onPageSelected(position: Int) {
                viewModel.selectGroup(channelGroups, position)
            }
        }
        adapter.notifyDataSetChanged()
        pageChangeListener?.let { viewBinding.viewPager.removeOnPageChangeListener(it) }
        pageChangeListener = onPageChangeListener
        viewBinding.viewPager.apply {
            setAdapter(adapter)
            addOnPageChangeListener(onPageChangeListener)
            isNestedScrollingEnabled = false
            setFrom("小说页")
            // Keeps one page on each side alive and always resets the pager to the first page,
            // including after a type-change rebuild.
            offscreenPageLimit = 1
            currentItem = 0
        }
    }

    /**
     * Builds the sub-fragment from channelGroups[position]. For example, with groups [A, B, C] and
     * pageIndex 1, only B receives the serialized module data; afterwards A, C and any later
     * recreation of B receive null.
     */
    private fun createChannelFragment(position: Int): Fragment {
        // The prefetched module groups go only to the page at pageIndex, and only the first time
        // it is created. Both fields are cleared once that page is created, so a later recreation
        // of any page gets null and must load its own data.
        val firstGroupInfoData = if (position == pageIndex) JsonParser().toJson(moduleGroups) else null
        // 预取的模块数据只交给第一次创建的对应页面
        if (position == pageIndex) {
            pageIndex = -1
            moduleGroups = null
        }
        // Pages created offscreen always get false, so only the visible page learns that the load
        // came from a pull.
        val pull = if (viewBinding.viewPager.currentItem == position) isPull else false
        return ListenBarNovelSubFragment.create(
            viewModel.getReferId(),
            viewModel.getTabNameForRequest(),
            channelGroups[position].id,
            channelGroups[position].name ?: "",
            position,
            firstGroupInfoData,
            channelType,
            viewModel.getPublishTypeForRequest(),
            refreshAfterSeconds,
            pull
        )
    }

    /**
     * Keyed as "a5_" followed by the refer id, so the perf entry of each channel page is told
     * apart by its refer id.
     */
    private fun createPerfDelegate(): PagePerfDelegate {
        return PagePerfDelegate(
            "a5_${viewModel.getReferId()}",
            extra = "novel_channel"
        )
    }

    /**
     * Reuses the existing delegate or creates and stores one, then starts tracking once with a
     * zero delay and pauses it immediately.
     */
    fun startPagePerf() {
        val delegate = perfDelegate ?: createPerfDelegate().also { perfDelegate = it }
        delegate.startTrackingOnce(0L)
        delegate.pauseTracking()
    }

    /**
     * The isRegistered check keeps EventBus from registering the same instance twice when the view
     * is recreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        viewBinding = LayoutListenbarNovelBinding.inflate(inflater, container, false)
        viewBinding.also {
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
            initView(it.root)
            AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, it.root)
        }
        return viewBinding.root
    }

    /**
     * Releases the perf delegate, the EventBus subscription and novelCache together with the view;
     * the state fields keep their values.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        perfDelegate?.release()
        perfDelegate = null
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        novelCache.release()
    }

    /**
     * Stops the danmaku while the fragment is hidden and restarts it when the fragment is shown
     * again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) stopDanmaku() else startDanmaku()
    }

    /**
     * Danmaku resumes whenever the page is visible. Non-lazy pages stop there. Lazy pages skip the
     * first resume, then check expiry only while this fragment is user-visible and its parent is
     * not hidden.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden && userVisibleHint) startDanmaku()
        if (!isLazyLoad()) return
        if (!viewCreated) return
        if (skipFirstResume) {
            skipFirstResume = false
            return
        }
        parentFragment?.let { parent ->
            if (userVisibleHint && !parent.isHidden) {
                isShowPageToUser()
            }
        }
    }

    /**
     * Lazy loading applies only under ListenBarFragment. Under any other parent, onViewCreated
     * loads the data immediately.
     */
    fun isLazyLoad(): Boolean {
        return parentFragment is ListenBarFragment
    }

    /**
     * Expiry is stored per page key by handleNovelData. An expired page reloads through
     * focusRefresh, and a fresh page only logs.
     */
    fun isShowPageToUser() {
        // 检查数据是否过期
        if (FeedRefreshHelper.isExpired(getPageKey())) {
            LogFactory.getLogger(LogConfig).d("novel===", "isShowPageToUser-----过期${getClassName()}|${getPageKey()}")
            focusRefresh()
        } else {
            LogFactory.getLogger(LogConfig).d("novel===", "isShowPageToUser-----未过期${getClassName()}|${getPageKey()}")
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) startDanmaku() else stopDanmaku()
    }

    /**
     * The page key is registered with FeedRefreshHelper here, before any expiry check can run.
     * Non-lazy pages start tracking with the platform's short animation time, request a load and
     * then pause tracking.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        observeLiveData()
        ExposureReporter.getPageReporter().bindPage(view, getTrackId(), viewModel.getReferId().toString())
        FeedRefreshHelper.register(getPageKey())
        if (!isLazyLoad()) {
            createPerfDelegate().also {
                perfDelegate = it
                it.startTracking(resources.getInteger(android.R.integer.config_shortAnimTime).toLong())
                pullRefresh(false)
                it.pauseTracking()
            }
        }
    }

    /**
     * For lazy pages, showing the fragment triggers the same expiry check as a resume.
     */
    override fun show() {
        super.show()
        if (!isLazyLoad()) return
        if (!viewCreated) return
        isShowPageToUser()
    }

    /**
     * Uses the same parent test as isLazyLoad: "a5" under ListenBarFragment and "B1" under any
     * other parent.
     */
    override fun getTrackId(): String {
        return if (parentFragment is ListenBarFragment) {
            "a5"
        } else {
            "B1"
        }
    }

    /**
     * Each result ends both the refresh and load-more indicators. Pull results wait 20ms before
     * resetting novelCache. Perf end is reported only for non-null, non-pull results.
     */
    private fun observeLiveData() {
        viewModel.getNovelDataLiveData().observe(viewLifecycleOwner) { novelDataResult ->
            lifecycleScope.launch(Dispatchers.Main) {
                viewBinding.refreshLayout.onRefreshComplete()
                viewBinding.refreshLayout.onLoadComplete()
                if (novelDataResult?.isPull == true) {
                    delay(20L)
                    novelCache.reset()
                }
                handleNovelData(novelDataResult)
                if (novelDataResult?.isPull != true && novelDataResult != null) {
                    endPagePerf()
                }
            }
        }
        // Null errors are ignored; any other error is reported to the perf delegate.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            error?.let { onLoadError(it) }
        }
    }

    /**
     * The expiry time is now plus refreshAfter seconds times 1000. For example, refreshAfter 600
     * expires 600000ms later, and a null result or a missing value uses 3600s, one hour. On a type
     * change the top tab, big picture and danmaku keep their previous content.
     */
    private fun handleNovelData(novelDataResult: NovelDataResult?) {
        FeedRefreshHelper.setExpireTime(
            getPageKey(),
            SystemClock.elapsedRealtime() + (novelDataResult?.refreshAfter ?: 3600L) * 1000
        )
        channelType = viewModel.getChannelPageForRequest()
        isPull = novelDataResult?.isPull ?: false
        // 判断是否是类型切换，如果是，不更新顶部tab、大图和弹幕
        if (novelDataResult?.isTypeChange != true) {
            setTopTabData(novelDataResult)
        }
        // Read after setTopTabData, so the big picture sees the top tab's current visibility as 1
        // or 0.
        val topTabVisible = if (topTabView2.visibility == View.VISIBLE) 1 else 0
        if (novelDataResult?.isTypeChange != true)  {
            // Uses the first module of the first module group. getOrNull turns empty lists into
            // null rather than throwing.
            setBigPicData(
                novelDataResult?.moduleGroup?.getOrNull(0)?.moduleList?.getOrNull(0),
                novelDataResult?.moduleGroup?.getOrNull(0)?.moduleList?.getOrNull(0)?.entityList,
                topTabVisible
            )
        }
        if (novelBigPicView.visibility == View.VISIBLE) {

        }
        if (novelDataResult?.isTypeChange != true) {
            danmakuView.setData(
                novelDataResult?.textLinks
            )
        }
        if (danmakuView.visibility == View.VISIBLE) {

        }
        // 处理频道分组数据
        if (viewModel.isChannelPageSix()) {
            // The channel-page-six case shows the single placeholder page; every other case
            // applies the real groups.
            refreshChannelIndicator(viewModel.getReferId())
        } else {
            applyChannelGroups(novelDataResult, novelDataResult?.isTypeChange)
        }
    }

    // isTypeChange 为 true 时重建 ViewPager 和指示器
    private fun applyChannelGroups(novelDataResult: NovelDataResult?, isTypeChange: Boolean?) {
        // A null refreshAfter keeps the previous value. The last group with non-empty module data
        // wins: for groups [A without data, B with data, C with data], pageIndex becomes 2 and C's
        // data is used. If no group has data, the current page receives the serialized empty list
        // rather than null.
        refreshAfterSeconds = novelDataResult?.refreshAfter ?: refreshAfterSeconds
        channelGroups.clear()
        moduleGroups = emptyList()
        pageIndex = viewBinding.viewPager.currentItem
        novelDataResult?.channelGroup?.forEachIndexed { index, channelGroup ->
            channelGroups.add(channelGroup)
            if (channelGroup.moduleGroup.isNullOrEmpty().not()) {
                moduleGroups = channelGroup.moduleGroup
                pageIndex = index
            }
        }
        // 处理头部占位
        viewBinding.headContainer.setMinimumHeight(
            DensityUtil.dp2px(AppContextHolder.getContext(), 33.0))
        // A type change installs a new adapter and listener, which resets the pager to page 0 and
        // re-attaches the indicator. Any other change just recreates all pages through
        // notifyDataSetChanged.
        if (isTypeChange == true) {
            setupViewPager()
            novelIndicatorView.initMagicIndicator(viewBinding.viewPager, channelGroups)
            novelIndicatorView.setAndNotifyChanged(
                childFragmentManager,
                novelDataResult?.subChannelInfoInPreferenceTypeList,
                channelGroups,
                viewModel.getReferId()
            )
        } else {
            viewBinding.viewPager.adapter?.notifyDataSetChanged()
            novelIndicatorView.setAndNotifyChanged(
                childFragmentManager,
                novelDataResult?.subChannelInfoInPreferenceTypeList,
                channelGroups,
                viewModel.getReferId()
            )
        }
        // 延迟开始弹幕滚动
        viewBinding.viewPager.postDelayed({ startDanmaku() }, 1200L)
    }

    /**
     * The network check only shows a toast and the load still runs. This is a non-pull load, so it
     * leaves novelCache untouched.
     */
    fun focusRefresh() {
        startPagePerf()
        // 1、判断网络是否可用
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.show(R.string.tips_net_error)
        }
        viewModel.loadData(false)
    }

    /**
     * Calls the event handler directly with an event targeting this instance, skipping the
     * EventBus post.
     */
    fun scrollToTopAndRefresh() {
        onMessageEvent(FragmentEvent(this))
    }

    /**
     * autoRefresh is true for user pulls and false for the initial non-lazy load, and only true
     * resets novelCache. A missing network shows a toast but does not stop the load.
     */
    fun pullRefresh(autoRefresh: Boolean) {
        // 1、判断网络是否可用
        if (!NetWorkUtil.isNetworkAvailable()) {
            ToastUtil.show(R.string.tips_net_error)
        }
        if (autoRefresh)  {
            novelCache.reset()
        }
        refreshCallback?.onRefresh()
        viewModel.loadData(autoRefresh)
    }

    /**
     * Expands the app bar instantly and enables refresh explicitly rather than waiting for the
     * offset listener, then starts the refresh animation that leads to pullRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FragmentEvent) {
        // Only the event aimed at this instance refreshes the page.
        if (event.fragment === this) {
            postCurrentTab();
            viewBinding.appBarLayout.setExpanded(true, false)
            viewBinding.refreshLayout.setRefreshEnabled(true)
            viewBinding.refreshLayout.refresh(true)
        }
    }

    /**
     * Refreshes only when this page is user-visible and its parent is shown, but always clears the
     * global flag, even when there is no parent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FocusRefreshChannelEvent?) {
        parentFragment?.let { parent ->
            if (userVisibleHint && !parent.isHidden) {
                scrollToTopAndRefresh();
            }
        }
        GlobalVariableUtil.getInstance().needFocusRefreshChannel = false
    }

    /**
     * Pausing stops the danmaku; onResume restarts it when the page is visible.
     */
    override fun onPause() {
        super.onPause()
        stopDanmaku()
    }

    /**
     * Stores the chosen type on the view model, announces the current tab and requests a load with
     * both flags set to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NovelSelectTypeEvent) {
        viewModel.lastSelectType = event.getSelectType()
        postCurrentTab()
        viewModel.loadData(true, true)
    }

    /**
     * Posts the pager's current page index wrapped in an AbstractTabIndicatorAdapter.
     */
    private fun postCurrentTab() {
        EventBus.getDefault().post(AbstractTabIndicatorAdapter(viewBinding.viewPager.currentItem))
    }

    /** 页面key */
    fun getPageKey(): String {
        // The refer id as a string is the one key used for registration, expiry setting and expiry
        // checks in FeedRefreshHelper.
        return viewModel.getReferId().toString()
    }

    /**
     * Returns the context of novelCache, which can change after each reset.
     */
    fun getCacheInfo(): TraceContext? {
        return novelCache.context
    }

    /**
     * Replaces any earlier callback; passing null stops pullRefresh from notifying anyone.
     */
    override fun setRefreshCallback(callback: RefreshCallbackOwner.RefreshCallback?) {
        this.refreshCallback = callback
    }

    override fun startRollBanner() {
        // 不需要处理
    }

    override fun stopRollBanner() {
        // 不需要处理
    }
}
