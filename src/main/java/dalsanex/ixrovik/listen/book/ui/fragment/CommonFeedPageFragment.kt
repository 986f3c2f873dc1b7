/*
 * Shows a two-column staggered feed for one tab, whose id is read from the arguments bundle that
 * newInstance writes. The view model's pageLiveData drives the list: when its first flag is true
 * the page's items are appended to the list, and when it is false the list is replaced, a new
 * trace starts, the next refresh time is stored and the refresh animation ends. Pull refresh,
 * focus refresh and load-more all call into the view model. Scroll-to-top runs through a
 * FragmentEvent handler that matches by instance. EventBus registration is tied to the view, and
 * onDestroyView also releases the performance delegate.
 */
package dalsanex.ixrovik.listen.book.ui.fragment

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.home.impl.apm.PagePerfDelegate
import dalsanex.ixrovik.home.utils.HomeBusinessHelper
import dalsanex.ixrovik.listen.book.controller.helper.FeedRefreshHelper
import dalsanex.ixrovik.listen.book.data.PageEntityItemInfo
import dalsanex.ixrovik.listen.book.ui.adapter.ChannelPageFeedListAdapter
import dalsanex.ixrovik.listen.book.ui.itemdecoration.StaggeredGridItemDecoration
import dalsanex.ixrovik.listen.book.ui.viewmodel.CommonFeedViewModel
import dalsanex.ixrovik.listen.databinding.LayoutCommonFeedPageBinding
import com.google.android.material.appbar.AppBarLayout
import events.FragmentEvent
import logging.LogConfig
import logging.LogFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.PlayStateChangedEvent
import report.ExposureReporter
import trace.TraceSession

class CommonFeedPageFragment : ListenBarRecommendNavigationFragmentByLazyV2<PageEntityItemInfo>() {

    private val tag = "CommonFeedPageFragment"

    private val viewModel by viewModels<CommonFeedViewModel>()

    private val traceSession = TraceSession("home_channel_feed")

    /**
     * createPerfDelegate and getPageKey read this, so anything derived from it before loadTabId
     * runs uses 0, for example page id "a5_0".
     */
    private var tabId: Long = 0

    private lateinit var viewBinding: LayoutCommonFeedPageBinding

    private var perfDelegate: PagePerfDelegate? = null

    private fun createPerfDelegate(): PagePerfDelegate {
        return PagePerfDelegate(
            pageId = "a5_$tabId",
            template = "home_recommend"
        )
    }

    /**
     * Reuses the stored delegate or creates and keeps one, so repeated focus refreshes share it.
     * Tracking is started once with offset 0 and then paused straight away.
     */
    private fun startPerfTrace() {
        (perfDelegate ?: createPerfDelegate().also { perfDelegate = it }).apply {
            startTrackingOnce(0L)
            pauseTracking()
        }
    }

    override fun onResumePage() {
        LogFactory.getLogger(LogConfig).d(tag, "onResumePage")
    }

    /**
     * Passes retainData = true, while pullRefresh passes false.
     */
    override fun focusRefresh() {
        LogFactory.getLogger(LogConfig).d(tag, "focusRefresh")

        // 设置性能探测起始时间
        startPerfTrace()

        // 强制刷新布局内容
        viewModel.loadData(isPull = false, retainData = true)
    }

    /**
     * Calls the bus handler directly with an event aimed at this instance, so the same scroll,
     * expand and refresh steps run without posting.
     */
    override fun scrollToTopAndRefresh() {
        onMessageEvent(FragmentEvent(this))
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        viewBinding = LayoutCommonFeedPageBinding.inflate(inflater, container, false)
        viewBinding.refreshLayout.setHeaderEnabled(true)
        viewBinding.refreshLayout.setBackgroundColor(HomeBusinessHelper.getViewBackgroundColor())

        bindUIStateService()

        // Paired with unregister in onDestroyView, so handlers only run while viewBinding holds a
        // live view.
        EventBus.getDefault().register(this)
        loadTabId()
        viewBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Every scroll-state change clears the adapter's long-touch view. The cast is
            // unchecked, so it relies on createAdapter returning a ChannelPageFeedListAdapter.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                (adapter as ChannelPageFeedListAdapter).resetLongTouchView()
            }
        })
        // AppBarLayout reports 0 when fully expanded and negative offsets while collapsing, so
        // refresh is enabled only while the bar is fully shown.
        viewBinding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val enable = verticalOffset >= 0
            viewBinding.refreshLayout.setRefreshEnabled(enable)
            viewBinding.refreshLayout.setForceRefreshEnableIgnoreChildren(enable)
        })

        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulled after release so a later view gets a fresh delegate from startPerfTrace or
        // onViewCreated.
        perfDelegate?.release()
        perfDelegate = null
        EventBus.getDefault().unregister(this)
        traceSession.clear()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FragmentEvent) {
        // This checks the instance, so only the targeted feed page handles the event.
        if (event.fragment === this) {
            viewBinding.recyclerView.scrollToPosition(0)
            // Expands without animation before the refresh starts, which also re-enables refresh
            // through the offset listener.
            viewBinding.appBarLayout.setExpanded(true, false)
            viewBinding.refreshLayout.autoRefresh(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 当非懒加载布局时，立即进行起始时间记录
        if (!isLazyLoad) {
            perfDelegate = createPerfDelegate().also {
                // The platform's short animation duration, in milliseconds, is used as the
                // tracking start offset.
                val startOffset = resources.getInteger(android.R.integer.config_shortAnimTime)
                it.startTracking(startOffset)
            }
        }

        // 监听数据的变化
        viewModel.pageLiveData.observe(viewLifecycleOwner) {
            // First flag true means a further page. If it is empty, the first loadMoreComplete
            // argument is true only when offline. Otherwise it is false once referId is "end".
            if (it.first) {
                if (it.second?.recommendEntityList.isNullOrEmpty()) {
                    loadMoreComplete(!NetWorkUtil.isNetworkConnected(), false)
                } else {
                    loadMoreComplete(it.second?.referId != "end", false)
                    (adapter as ChannelPageFeedListAdapter).addDataList(it.second?.recommendEntityList)
                }
            } else {
                // A fresh trace per full refresh; its context goes to the adapter before
                // setDataList so the replaced items get it.
                traceSession.startNewTrace()
                (adapter as? ChannelPageFeedListAdapter)?.setTraceContext(traceSession.currentContext())
                // refreshAfter is in seconds. For example, 300 at elapsed time 1,000,000 ms stores
                // 1,300,000 ms for this page key.
                FeedRefreshHelper.refreshTime(pageKey, it.second!!.refreshAfter * 1000L + SystemClock.elapsedRealtime())
                adapter.setHasLoadMoreFunction(true)
                loadMoreComplete(it.second!!.referId != "end", false)
                viewBinding.feedMenuView.setData(it.second!!.pageMenuInfoList)
                (adapter as ChannelPageFeedListAdapter).setDataList(it.second!!.recommendEntityList, true)
                viewBinding.refreshLayout.refreshComplete()
                viewBinding.refreshLayout.hideLoading()
                // Exposure is reported only after the new list is set and the refresh UI is
                // closed.
                monitorRecyclerView()
            }
        }

        // 监听错误信息
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            it?.let {
                reportError(it)
            }
        }

        // 页面上报
        ExposureReporter.getPageTracker().setPageReport(view, trackId, tabId.toString(), mutableMapOf<String, Any>().apply {
            this["lr_upload_app"] = 1
        })

        // 当非懒加载布局时，暂停性能探测
        if (!isLazyLoad) {
            // Pauses the tracking started at the top of this method once observers and reporting
            // are set up.
            perfDelegate?.pauseTracking()
        }
    }

    override fun pullRefresh(isPull: Boolean) {
        super.pullRefresh(isPull)
        LogFactory.getLogger(LogConfig).d(tag, "pullRefresh:isPull=$isPull")

        // 刷新布局
        viewModel.loadData(isPull, false)
    }

    override fun loadMore() {
        LogFactory.getLogger(LogConfig).d(tag, "loadMore")
        viewModel.loadPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayStateChangedEvent) {
        (adapter as? ChannelPageFeedListAdapter)?.refreshPlayStateItems(viewBinding.recyclerView)
    }

    private fun bindUIStateService() {
        viewModel.bindUIStateService(viewBinding.recyclerView, viewLifecycleOwner)
    }

    override fun createAdapter(): BaseSimpleRecyclerAdapter<PageEntityItemInfo> {
        // After following, if the adapter holds no data when the callback runs, the page scrolls
        // to the top and refreshes.
        return ChannelPageFeedListAdapter(itemCallback = { entityId, position, contentType ->
            viewModel.followEntity(entityId, position)

            // 如果列表已经没有内容，则需要强制刷新
            if (adapter.data.isNullOrEmpty()) {
                scrollToTopAndRefresh()
            }
        })
    }

    override fun createGridLayoutManager(): RecyclerView.LayoutManager {
        // Vertical staggered grid with getSpanCount columns, which is 2.
        return StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun getPageKey(): String {
        return tabId.toString()
    }

    override fun getSpanCount(): Int {
        return 2
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return StaggeredGridItemDecoration()
    }

    private fun loadTabId() {
        // Missing arguments give 0, and Bundle.getLong also returns 0 when the key is absent.
        tabId = (arguments?.getLong("listen_bar_tab_id") ?: 0L)
    }

    override fun getTrackId(): String = "a5"

    private fun monitorRecyclerView() {
        perfDelegate?.reportExposure(viewBinding.recyclerView)
    }

    private fun reportError(throwable: Throwable) {
        perfDelegate?.reportException(throwable)
    }

    companion object Factory {

        /**
         * The key written here must match the one loadTabId reads.
         */
        fun newInstance(tabId: Long): CommonFeedPageFragment {
            return CommonFeedPageFragment().apply {
                arguments = Bundle().apply {
                    putLong("listen_bar_tab_id", tabId)
                }
            }
        }
    }
}
