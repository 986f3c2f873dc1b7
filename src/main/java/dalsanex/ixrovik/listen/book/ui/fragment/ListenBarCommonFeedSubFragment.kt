/*
 * Shows a two-column staggered feed for one listen bar. A caller pushes the first page through
 * applyFeedResult, which records when the page next needs refreshing, hands the result to the view
 * model and replaces the adapter's modules and items. Later pages are requested through
 * viewModel.loadMore and arrive via resultLiveData, where they are appended. The EventBus
 * registration made in onViewCreated is removed in onDestroyView, and while registered, play-state
 * events repaint the affected items.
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
import dalsanex.ixrovik.commonlib.baseui.BaseSimpleRecyclerFragment
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.home.utils.HomeBusinessHelper
import dalsanex.ixrovik.listen.book.controller.helper.FeedRefreshHelper
import dalsanex.ixrovik.listen.book.data.CommonFeedDataResult
import dalsanex.ixrovik.listen.book.data.PageEntityItemInfo
import dalsanex.ixrovik.listen.book.ui.adapter.ChannelPageFeedListMultiAdapter
import dalsanex.ixrovik.listen.book.ui.itemdecoration.StaggeredGridItemDecoration
import dalsanex.ixrovik.listen.book.ui.viewmodel.CommonFeedChannelSubViewModel
import logging.LogConfig
import logging.LogFactory
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import events.PlayStateChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListenBarCommonFeedSubFragment : BaseSimpleRecyclerFragment<PageEntityItemInfo>() {
    companion object {
        /**
         * Stores the arguments under fixed bundle keys; channelName may be null.
         */
        fun newInstance(
            listenBarId: Long,
            channelName: String?,
            publisherType: Int,
            refreshAfter: Long
        ): ListenBarCommonFeedSubFragment {
            val fragment = ListenBarCommonFeedSubFragment()
            val bundle = Bundle()
            bundle.putLong("listen_bar_id", listenBarId)
            bundle.putString("channel_name", channelName)
            bundle.putInt("publish_type", publisherType)
            bundle.putLong("refresh_after", refreshAfter)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Scoped to this fragment, created on first access, and kept across configuration changes.
     */
    val viewModel by viewModels<CommonFeedChannelSubViewModel>()

    override fun isLazyLoad(): Boolean {
        return true
    }

    override fun pullRefresh(fromCache: Boolean) {

    }

    override fun loadMore() {
        viewModel.loadMore()
    }

    override fun createAdapter(): BaseSimpleRecyclerAdapter<PageEntityItemInfo> {
        return ChannelPageFeedListMultiAdapter(null, { entityId: String, operate: Int, value: Int ->
            onEntityUpdated(entityId, operate, value)
        })
    }

    /**
     * Forwards the operation to the view model, then scrolls to the top and refreshes if the
     * adapter has no items left.
     */
    private fun onEntityUpdated(entityId: String, operate: Int, value: Int) {
        viewModel.dislike(entityId, operate)
        val datas = adapter.data
        if (datas.isNullOrEmpty()) {
            scrollToTopAndRefresh()
        }
    }

    /**
     * If the adapter is another type, nothing happens; a null result passes a null list to
     * addDataList.
     */
    private fun appendRecommendData(it: CommonFeedDataResult?) {
        (adapter as? ChannelPageFeedListMultiAdapter)?.addDataList(it?.recommendEntityList)
    }

    /**
     * A null has-more value counts as true, so load-more stays available.
     */
    private fun handleLoadMoreResult(it: Boolean?) {
        adapter.setHasLoadMoreFunction(true)
        loadMoreComplete(it ?: true, false)
    }


    override fun createGridLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return StaggeredGridItemDecoration()
    }

    fun applyFeedResult(result: CommonFeedDataResult?) {
        LogFactory.getLogger(LogConfig.DEFAULT)
            .d("ListenBarCommonFeedSubFragment", " refreshAfter=${result?.refreshAfter}")
        // Refresh interval is in seconds, defaulting to one hour
        FeedRefreshHelper.setNextRefreshTime(getPageKey(), SystemClock.elapsedRealtime() + ((result?.refreshAfter) ?: 3600L) * 1000)
        // The view model is updated first, and only then are its listen bar id, channel name and
        // report index copied into the adapter.
        viewModel.onResultChanged(result)
        (adapter as? ChannelPageFeedListMultiAdapter)?.apply {
            this.sourceId = viewModel.currentListenBarId
            sourceTag = viewModel.currentChannelName
            reportIndex = viewModel.reportIndex
            replaceModules(result?.moduleList)
            setDataList(result?.recommendEntityList, true)
        }
    }

    /**
     * The listen bar id as a decimal string, e.g. 42 becomes "42"; it is the key under which the
     * refresh deadline is stored.
     */
    fun getPageKey(): String {
        return viewModel.currentListenBarId.toString()
    }

    private fun observeViewModel() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded when
        // the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Bound to viewLifecycleOwner, so both observers are removed when the view is destroyed.
        viewModel.resultLiveData.observe(viewLifecycleOwner) {
            appendRecommendData(it)
        }
        viewModel.hasMoreLiveData.observe(viewLifecycleOwner) {
            handleLoadMoreResult(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    override fun initAdRecyclerView() {
        super.initAdRecyclerView()
        mRecyclerView.setBackgroundColor(HomeBusinessHelper.getPageBackgroundColor())
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

        })
    }

    override fun getSpanCount(): Int {
        // Read by createGridLayoutManager as the number of staggered columns.
        return 2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =  super.onCreateView(inflater, container, savedInstanceState)
        // Relies on super.onCreateView having set up mRefreshLayout; turns off the pull-to-refresh
        // gesture.
        mRefreshLayout.setRefreshEnabled(false)
        // Reports the newly created view to the video report collector.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
    }

    fun scrollToTop() {
        mRecyclerView?.scrollToPosition(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors the registration in observeViewModel, so no events reach this fragment once its
        // view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * MAIN mode delivers on the main thread, which the adapter needs to touch item views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayStateChangedEvent) {
        (adapter as? ChannelPageFeedListMultiAdapter)?.refreshPlayStateItems(mRecyclerView)
    }

    fun scrollToTopAndRefresh() {
        mRecyclerView.scrollToPosition(0)
        pullRefresh(false)
    }
}
