/*
 * Shows a recommendation feed fragment for an empty bookshelf: a two-column staggered grid whose
 * header holds an empty-shelf prompt view and an error view, filled from
 * BookShelfFeedsEmptyViewModel. onCreateContentView inflates the layout, binds UI state and
 * registers for play-state events, createAdapter builds the header views, and onViewCreated
 * observes the page data and first-page error LiveData, then starts the first load. Loaded data
 * sets the next refresh time under the tab id key, replaces the adapter list, and is passed on to
 * the home page and rank view models. Public setters forward text and layout options to the header
 * view and do nothing until it exists.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.home.utils.HomeUtils
import dalsanex.ixrovik.listen.book.controller.helper.FeedRefreshHelper
import dalsanex.ixrovik.listen.book.data.ItemClickInfo
import dalsanex.ixrovik.listen.book.data.PageEntityItemInfo
import dalsanex.ixrovik.listen.book.ui.adapter.ChannelPageFeedListAdapter
import dalsanex.ixrovik.listen.book.ui.compose.ListenBarBannerCompose
import dalsanex.ixrovik.listen.book.ui.fragment.ListenBarRecommendNavigationFragmentByLazyV2
import dalsanex.ixrovik.listen.book.ui.itemdecoration.StaggeredGridItemDecoration
import dalsanex.ixrovik.listen.book.ui.viewmodel.BookShelfFeedsEmptyViewModel
import dalsanex.ixrovik.listen.book.ui.viewmodel.RecommendPageRankViewModel
import dalsanex.ixrovik.listen.databinding.LayoutRecommendPageV2Binding
import cl.LogConfig
import cl.LogFactory
import d3.ListenBarPageContract
import dg.PlayStateChangedEvent
import f0.ExposureReporter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 书架为空时展示的推荐信息流页面
 *
 */
class BookShelfFeedsEmptyView : ListenBarRecommendNavigationFragmentByLazyV2<PageEntityItemInfo>(), ListenBarPageContract {

    /**
     * Assigned in onCreateContentView; every later use of the recycler view or refresh layout
     * depends on that having run.
     */
    private lateinit var viewBinding: LayoutRecommendPageV2Binding
    /**
     * Assigned while the adapter's header is built in getHeaderContainerView, and shown or hidden
     * by the first-page error observer.
     */
    private lateinit var pageListErrorView: View
    private var isHotStart: Boolean = false
    private var tabId = 0L
    private var tabName = ""
    /**
     * Clicked items gathered from the adapter callback, holding at most one entry per entityId and
     * entityType pair.
     */
    private val itemClickInfos: MutableList<ItemClickInfo> = mutableListOf()
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Running sum of every dy from onScrolled, so it tracks the distance scrolled down from the
     * top since the view was created.
     */
    private var verticalOffset = 0
    private lateinit var pageRecommendHeadEmptyView: PageRecommendHeadEmptyView
    /**
     * Host callback for the header's discover button; while null, clicks on that button do
     * nothing.
     */
    private var onDiscoverClickListener: OnDiscoverClickListener? = null
    private var showFeedsOnlyForEmptyShelf = true

    /**
     * Implemented by the host to react to the discover button in the empty-shelf header, wired up
     * in addRecommendHeadEmptyView.
     */
    interface OnDiscoverClickListener {
        fun onDiscoverClick()
    }

    /**
     * Scoped to this fragment through ViewModelProvider(this) and created on first access; it owns
     * page loading, the error state and dislike reporting.
     */
    private val viewModel: BookShelfFeedsEmptyViewModel by lazy {
        ViewModelProvider(this).get(BookShelfFeedsEmptyViewModel::class.java)
    }

    /**
     * Also fragment-scoped; it supplies rank parameters before each first-page load and receives
     * the rank module from loaded pages.
     */
    private val rankViewModel: RecommendPageRankViewModel by lazy {
        ViewModelProvider(this).get(RecommendPageRankViewModel::class.java)
    }

    companion object {
        /**
         * 构建实例的方法
         *
         * @param publishType 发布类型
         * @param tabId 听吧tabId
         * @param tabName 听吧标签名称
         */
        fun newInstance(publishType: Int, tabId: Long, tabName: String): BookShelfFeedsEmptyView {
            // The tab id and name are stored under keys that onViewCreated reads back, next to the
            // publish type arguments built by BaseFragment.
            val fragment = BookShelfFeedsEmptyView()
            val bundle = BaseFragment.buildArgumentsUsePublishType(publishType)
            bundle.putLong("listen_bar_tab_id", tabId)
            bundle.putString("listen_bar_tab_name", tabName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        // The banner compose is set up without an indicator and with spacing 9 before the base
        // onAttach runs.
        composeManager.addComposeItems(ListenBarBannerCompose().apply {
            setShowIndicator(false)
            setSpacing(9)
        })
        super.onAttach(context)
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        viewBinding = LayoutRecommendPageV2Binding.inflate(inflater, container, false)
        viewBinding.refreshLayout.setBackgroundColor(Color.parseColor("#f9f8f7"))

        bindUIStateService()

        // The isRegistered check matters because EventBus rejects registering the same subscriber
        // twice; onDestroyView undoes this with the matching check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        // 启用刷新
        viewBinding.refreshLayout.setRefreshEnabled(true)

        // 复用item
        val pool = RecyclerView.RecycledViewPool().apply { // 设置复用
            // View types 1 and 2 may each keep up to 10 detached holders for reuse, above
            // RecyclerView's default of 5 per type.
            setMaxRecycledViews(1, 10)
            setMaxRecycledViews(2, 10)
        }
        viewBinding.recyclerView.setRecycledViewPool(pool)
        viewBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The cast holds because createAdapter always returns a
                // ChannelPageFeedListAdapter; any change in scroll state clears the adapter's
                // long-touch view.
                val adapter = adapter as ChannelPageFeedListAdapter
                adapter.resetLongTouchView()
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                verticalOffset += dy
                // Forced refresh is enabled only while the summed offset is zero or below, for
                // example after scrolling down 300 px and back up 300 px.
                viewBinding.refreshLayout.setForceRefreshEnableIgnoreChildren(verticalOffset.unaryMinus() >= 0)
            }
        })

        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // Missing keys fall back to 0 and an empty name; if there are no arguments at all, the
            // field initial values stay.
            tabId = it.getLong("listen_bar_tab_id", 0)
            tabName = it.getString("listen_bar_tab_name", "")
        }

        removeFooterView(false)

        // 页面数据加载结果
        viewModel.getPageDataLiveData().observe(viewLifecycleOwner) {
            // Each emission is a pair of a success flag and a page model, and only a success that
            // carries a model is applied.
            val (isSuccess, pageModel) = it
            if (isSuccess && pageModel != null) {
                // refreshAfter is scaled by 1000 onto the millisecond elapsedRealtime clock, so
                // refreshAfter = 30 sets the refresh time 30000 ms from now.
                val refreshAfter = pageModel.refreshAfter * 1000L
                FeedRefreshHelper.setRefreshTime(getPageKey(), SystemClock.elapsedRealtime() + refreshAfter)
                setFeedListViewDataByPost(pageModel.referId, pageModel.recommendEntityList)

                val pageViewModel = getHomePageViewModel()
                // getHomePageViewModel may return null, and then the home page is not updated.
                pageViewModel?.updateRecommendData(arguments, null, pageModel.recommendEntityList)
                rankViewModel.setRankList(pageModel.rankListModule)
            }
        }
        // 是否加载第一页错误
        viewModel.getFirstPageErrorLiveData().observe(viewLifecycleOwner) {
            // A true flag sends removeFooterView down its load-more path and shows the error
            // header; a false flag only hides the error header.
            removeFooterView(it)
            pageListErrorView.visibility = if (it) View.VISIBLE else View.GONE
        }

        // The header view must already exist here, because it is created with the adapter's header
        // container.
        pageRecommendHeadEmptyView.visibility = if (showFeedsOnlyForEmptyShelf) View.VISIBLE else View.GONE

        viewBinding.refreshLayout.isEnabled = false
        loadMoreEnable = false
        // Rank parameters are refreshed before each first-page load; focusRefresh repeats the same
        // two steps.
        viewModel.setRankParams(rankViewModel.refreshModuleParams())
        viewModel.loadFirstPage()

        super.onViewCreated(view, savedInstanceState)

        // 设置曝光
        val extMap: MutableMap<String, Any> = mutableMapOf()
        // Extra exposure data sent with this page's report, along with the view, track id and tab
        // id.
        extMap["lr_upload_app"] = 1

        ExposureReporter.getInstance().setPageReport(
            view,
            getTrackId(),
            tabId.toString(),
            extMap
        )
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        isHotStart = HomeUtils.isHotStart()
    }

    override fun startRollBanner() {
    }

    override fun stopRollBanner() {
    }

    override fun show() {
        super.show()
    }

    override fun hide() {
        super.hide()
    }

    override fun onResumePage() {
    }

    override fun focusRefresh() {
        viewModel.setRankParams(rankViewModel.refreshModuleParams())
        viewModel.loadFirstPage()
    }

    override fun scrollToTopAndRefresh() {
    }

    override fun pullRefresh(isForceRefresh: Boolean) {
    }

    override fun createAdapter(): BaseSimpleRecyclerAdapter<PageEntityItemInfo> {
        // Each call builds a new header container; the first callback reports a dislike to the
        // view model, and the second records a click unless an item with the same entityId and
        // entityType is already stored.
        return ChannelPageFeedListAdapter(getHeaderContainerView(), { entityId, entityType, dislikeReason ->
            viewModel.reportDislike(entityId, entityType.toInt())
            val data = adapter.data
            if (data.isNullOrEmpty()) {
                scrollToTopAndRefresh()
            }
        }, { itemClickInfo ->
            val findItem = itemClickInfos.find { it.entityId == itemClickInfo.entityId && it.entityType == itemClickInfo.entityType }
            if (findItem == null) {
                itemClickInfos.add(itemClickInfo)
            }
        })
    }

    override fun createGridLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return StaggeredGridItemDecoration(false)
    }

    override fun getSpanCount(): Int {
        return 2
    }

    /**
     * Keys the refresh time in FeedRefreshHelper; when the tab id argument is missing, the key is
     * "0".
     */
    override fun getPageKey(): String {
        return tabId.toString()
    }

    override fun loadMore() {
    }

    override fun getTrackId(): String {
        return "v26"
    }

    /**
     * Delivered on the main thread, so the adapter can redraw play-state items in the recycler
     * view directly; the as? cast makes this a no-op for any other adapter type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayStateChangedEvent) {
        (adapter as? ChannelPageFeedListAdapter)?.run {
            this.refreshPlayStateItems(viewBinding.recyclerView)
        }
    }

    override fun onDestroyView() {
        // EventBus unregistration and view model release happen here, which matches the
        // registration done in onCreateContentView.
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        viewModel.release()
        // Clears everything still queued on the main-thread handler so nothing runs after the view
        // is gone.
        handler.removeCallbacksAndMessages(null)
    }

    private fun bindUIStateService() {
        // Binds the view model's UI state to the refresh layout for the lifetime of the view.
        viewModel.bindUIState(viewBinding.refreshLayout, viewLifecycleOwner)
    }

    private fun createHeaderContainerView(): LinearLayout {
        val headerContainerView = LinearLayout(requireContext())
        headerContainerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        headerContainerView.orientation = LinearLayout.VERTICAL
        return headerContainerView
    }

    private fun createInnerUiStateService(errorView: View) {
        viewModel.bindEmptyView(errorView)
    }

    private fun createPageListErrorView(): FrameLayout {
        val pageListErrorView = FrameLayout(requireContext())
        pageListErrorView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        return pageListErrorView
    }

    private fun addRecommendHeadEmptyView(rootView: LinearLayout) {
        // The header starts GONE, and onViewCreated decides its visibility from
        // showFeedsOnlyForEmptyShelf.
        pageRecommendHeadEmptyView = PageRecommendHeadEmptyView(requireContext()).apply {
            rootView.addView(this)
            visibility = View.GONE
            setOnDiscoverClickListener {
                this@BookShelfFeedsEmptyView.onDiscoverClickListener?.onDiscoverClick()
            }
        }
    }

    private fun addPageListUiStateView(rootView: LinearLayout) {
        // Added after the empty-shelf header, so inside the vertical container it sits below it,
        // and it starts hidden.
        pageListErrorView = createPageListErrorView()
        rootView.addView(pageListErrorView)
        pageListErrorView.visibility = View.GONE
    }

    private fun getHeaderContainerView(): LinearLayout {
        // The empty-shelf header must be added before the error view, and the error view must
        // exist before it is handed to the view model as its empty view.
        val headerContainerView = createHeaderContainerView().apply { removeAllViews() }
        addRecommendHeadEmptyView(headerContainerView)
        addPageListUiStateView(headerContainerView)
        createInnerUiStateService(pageListErrorView)
        return headerContainerView
    }

    private fun removeFooterView(hasMore: Boolean) {
        // Only a true argument does anything: it turns load-more on and completes the load-more
        // state, and any error is logged and swallowed.
        if (hasMore) {
            try {
                adapter.setHasLoadMoreFunction(true)
                loadMoreComplete(false, true)
            } catch (e: Throwable) {
                LogFactory.getLogger(LogConfig.DEFAULT).d("BookShelfFeedsEmptyView", "removeFooterView:e=${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置listView数据
     */
    private fun setFeedListViewData(referId: String?, entities: List<PageEntityItemInfo>?) {
        try {
            // Load-more is turned off and its state completed before the list is replaced;
            // exceptions are printed and not rethrown, so the previous data stays.
            adapter.setHasLoadMoreFunction(false)
            loadMoreComplete(false, true)
            (adapter as ChannelPageFeedListAdapter).setDataList(entities, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置listView数据
     */
    private fun setFeedListViewDataByPost(referId: String?, entities: List<PageEntityItemInfo>?) {
        val isComputingLayout = viewBinding.recyclerView.isComputingLayout
        val isIdle = viewBinding.recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE

        // Updating adapter data while RecyclerView computes layout raises an exception, so during
        // layout or scrolling the update is posted to run later.
        if (!isComputingLayout && isIdle) {
            setFeedListViewData(referId, entities)
        } else {
            viewBinding.recyclerView.post {
                setFeedListViewData(referId, entities)
            }
        }
    }

    /**
     * 设置是否处于Tab栏中，并按需增加列表底部padding
     *
     */
    fun inTabBar(isInTabBar: Boolean) {
        // Calls made before the header exists are dropped entirely, which includes the padding
        // change.
        if (!::pageRecommendHeadEmptyView.isInitialized) return
        setRecyclerViewPaddingBottom(isInTabBar)
        pageRecommendHeadEmptyView.inTabBar(isInTabBar)
    }

    /**
     * 增加列表底部padding
     */
    private fun setRecyclerViewPaddingBottom(isPadding: Boolean) {
        // Padding is only ever added; passing false leaves any padding set earlier in place.
        if (isPadding) {
            viewBinding.recyclerView.clipToPadding = false
            viewBinding.recyclerView.clipChildren = false
            // 110 dp is converted to pixels; with clipToPadding off, items draw into the padding
            // while the last row can still scroll clear of it.
            val paddingBottom = DensityUtil.dip2px(AppContextHolder.getContext(), 110.0)
            viewBinding.recyclerView.setPadding(0, 0, 0, paddingBottom)
        }
    }

    fun setDiscoverButtonText(buttonText: String) {
        if (::pageRecommendHeadEmptyView.isInitialized) {
            pageRecommendHeadEmptyView.setDiscoverButtonText(buttonText)
        }
    }

    fun setHintText(hint: String) {
        if (::pageRecommendHeadEmptyView.isInitialized) {
            pageRecommendHeadEmptyView.setHintText(hint)
        }
    }

    fun setGuessTitle(guessTitle: String) {
        if (::pageRecommendHeadEmptyView.isInitialized) {
            pageRecommendHeadEmptyView.setGuessTitle(guessTitle)
        }
    }

    fun pageTopHeight(topHeight: Float) {
        if (::pageRecommendHeadEmptyView.isInitialized) {
            pageRecommendHeadEmptyView.pageTopHeight(topHeight)
        }
    }

    fun hideTipsView(isHide: Boolean) {
        if (::pageRecommendHeadEmptyView.isInitialized) {
            pageRecommendHeadEmptyView.hideTipsView(isHide)
        }
    }

    /**
     * The listener is only stored here and is invoked from the header's discover click handler.
     */
    fun setOnDiscoverClickListener(listener: OnDiscoverClickListener?) {
        onDiscoverClickListener = listener
    }

    fun setDtParams(dtParams: Map<String, String>) {
        // Tracking parameters pass straight to the header view and are ignored if it does not
        // exist yet.
        if (::pageRecommendHeadEmptyView.isInitialized) {
            pageRecommendHeadEmptyView.setDtParams(dtParams)
        }
    }

}
