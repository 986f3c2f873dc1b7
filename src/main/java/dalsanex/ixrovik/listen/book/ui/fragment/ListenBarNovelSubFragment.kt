/*
 * Shows one listen-bar tab as a two-column staggered feed, with a header view above the list
 * items. A view model loads the data, and this fragment observes its live data: a head result
 * fills the header and replaces the list, while later pages are appended. The event bus is
 * registered when the view is created and unregistered when it is destroyed. While registered, it
 * delivers tab events, which scroll the list to the top, and play-state events, which update one
 * visible item's play icon. Arguments are packed into a bundle by the companion factory, and
 * pageKey joins the listen-bar id and tab id.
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
import dalsanex.ixrovik.listen.book.controller.adapter.module.BaseCommonModuleAdapter
import dalsanex.ixrovik.listen.book.controller.helper.FeedRefreshHelper
import dalsanex.ixrovik.listen.book.data.NovelSubDataResult
import dalsanex.ixrovik.listen.book.data.PageEntityItemInfo
import dalsanex.ixrovik.listen.book.data.RecommendInterestPageInfo
import dalsanex.ixrovik.listen.book.ui.adapter.ChannelPageFeedListAdapter
import dalsanex.ixrovik.listen.book.ui.itemdecoration.StaggeredGridItemDecoration
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendResBaseViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.RecommendVideoBaseViewHolder
import dalsanex.ixrovik.listen.book.ui.viewmodel.NovelSubChannelViewModel
import dalsanex.ixrovik.listen.book.ui.widget.NovelSubHeaderView
import cl.LogConfig
import cl.LogFactory
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import dg.PlayStateChangedEvent
import e1.AbstractTabIndicatorAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListenBarNovelSubFragment : BaseSimpleRecyclerFragment<PageEntityItemInfo>() {

    private val viewModel: NovelSubChannelViewModel by viewModels()

    private var headerView: NovelSubHeaderView? = null

    override fun isLazyLoad(): Boolean {
        return true
    }

    override fun getSpanCount(): Int {
        return 2
    }

    /**
     * Both the background colour and the scroll listener are attached after the superclass has set
     * up mRecyclerView.
     */
    override fun initAdRecyclerView() {
        super.initAdRecyclerView()
        val homeBusinessHelper = HomeBusinessHelper
        mRecyclerView.setBackgroundColor(homeBusinessHelper.getPageBackgroundColor())

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The pull gesture is turned off, so refreshes happen only through pullRefresh calls from
        // this class.
        mRefreshLayout.setRefreshEnabled(false)
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The isRegistered guard lets this run safely even when observeViewModel never registered
        // the fragment, because EventBus throws on an unregister it does not know about.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * A tab event only affects this fragment when its position equals this tab's position, and
     * then the list jumps back to its first item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onMessageEvent(event: AbstractTabIndicatorAdapter) {
        if (mRecyclerView == null) return
        if (event.position == viewModel.getListenBarTabPosition()) {
            mRecyclerView.scrollToPosition(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // The fragment loads lazily, so the first fetch happens on the first resume. Later resumes
        // refresh only if the view model still holds no data.
        if (!viewModel.hasData()) {
            pullRefresh(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel()
        // Observers are set up before the refresh layout is bound, and both are tied to
        // viewLifecycleOwner so they stop when the view is destroyed.
        viewModel.bindUiState(mRefreshLayout, viewLifecycleOwner)
    }

    private fun observeViewModel() {
        // The guard prevents a second registration when the view is created again, which EventBus
        // would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        viewModel.setPageKey(pageKey)

        viewModel.resultLiveData.observe(viewLifecycleOwner) { result ->
            onHeadDataLoaded(result)
        }
        viewModel.moreResultLiveData.observe(viewLifecycleOwner) { result ->
            onMoreDataLoaded(result)
        }
        viewModel.loadMoreStateLiveData.observe(viewLifecycleOwner) { result ->
            onLoadMoreResult(result)
        }
        viewModel.interestLiveData.observe(viewLifecycleOwner) {
            onInterestChanged(it)
        }
    }

    private fun onHeadDataLoaded(result: NovelSubDataResult) {
        // The next refresh time is stored in the elapsed-realtime clock under pageKey. For
        // example, refreshAfter 1800 gives now + 1,800,000 ms, and a missing value gives now +
        // 3,600,000 ms.
        LogFactory.getLogger(LogConfig).d("novel===", " refreshAfter=${result.headModuleGroupResult?.data?.refreshAfter}")
        // refreshAfter is in seconds, defaults to one hour
        FeedRefreshHelper.saveNextRefreshTime(pageKey, SystemClock.elapsedRealtime() + (result.headModuleGroupResult?.data?.refreshAfter
                ?: 3600L) * 1000)

        // The trace context is set only when the parent is a ListenBarNovelFragment that returns
        // cache info. The header is filled before setDataList replaces the feed items.
        val adapter = adapter as? ChannelPageFeedListAdapter
        (parentFragment as? ListenBarNovelFragment)
                ?.getCacheInfo()
                ?.let { c ->
                    adapter?.setTraceContext(c)
                }
        headerView?.setData(result.headModuleGroupResult?.data, adapter, viewModel.getListenBarTabName(), viewModel.getListenBarTabId().toString(), viewModel.getListenBarId(), viewModel.getChannelName(), viewModel.getPublishType(), ModuleActionListener(this))

        adapter?.setDataList(result.pageEntityInfo?.recommendEntityList, true)
    }

    /**
     * The next page is appended to the existing list. A null entity list is passed through to
     * addDataList unchanged.
     */
    private fun onMoreDataLoaded(result: NovelSubDataResult) {
        val adapter = adapter as? ChannelPageFeedListAdapter
        adapter?.addDataList(result.pageEntityInfo?.recommendEntityList)
    }

    private fun onLoadMoreResult(result: Boolean?) {
        // Load-more stays enabled after each page, and a null result is treated as true.
        adapter.setHasLoadMoreFunction(true)
        loadMoreComplete(result ?: true, false)
    }

    private fun onInterestChanged(data: RecommendInterestPageInfo?) {
        // Interest changes picked in the header are sent back through onModuleAction to the view
        // model.
        headerView?.changeModuleData(data!!, (adapter as? ChannelPageFeedListAdapter)) { subTagIds, sourceType, subTagName, traceToken, position, lineIndex ->
            onModuleAction(subTagIds, sourceType, subTagName, traceToken, position, lineIndex)
        }
    }

    /**
     * The dislike is sent to the view model first. If the adapter then holds no items, the list
     * scrolls to the top and refreshes so the page is not left empty.
     */
    private fun onEntityRequest(entityId: String, pageEntityStyle: Int, lineIndex: Int) {
        viewModel.dislikeEntity(entityId, pageEntityStyle)
        adapter.data.let {
            if (it == null || it.isEmpty()) {
                scrollToTopAndRefresh()
            }
        }
    }

    private fun onModuleAction(subTagIds: Long, sourceType: Int, subTagName: String, traceToken: Long, position: Int, lineIndex: Int) {
        viewModel.changeInterest(subTagIds, sourceType, subTagName, traceToken, position, lineIndex)
    }

    override fun pullRefresh(isShowLoading: Boolean) {
        viewModel.refreshData(isShowLoading)
    }

    override fun loadMore() {
        viewModel.loadMore()
    }

    fun scrollToTopAndRefresh() {
        mRecyclerView.scrollToPosition(0)
        pullRefresh(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayStateChangedEvent) {
        // The entity id must match and the item type must be in the given set. If nothing matches,
        // index is -1, getOrNull returns null and the method returns early.
        var index = adapter.data.indexOfFirst { it.bookAlbum?.entityId == event.entityId && listOf(2, 1, 62, 63, 80).contains(it.type) }
        val bookAlbum = adapter.data.getOrNull(index)?.bookAlbum ?: return
        val data = adapter.data.getOrNull(index)?.videoCollectionManga

        // Data indices do not include header rows. For example, data index 3 with one header
        // becomes adapter position 4.
        index += (adapter as ChannelPageFeedListAdapter).headerCount
        // If the row is off screen, no holder is found, so the else branch marks that position as
        // changed instead.
        when (val holder = mRecyclerView.findViewHolderForAdapterPosition(index)) {
            is RecommendVideoBaseViewHolder -> holder.updateMusicPlayIcon(data)
            is RecommendResBaseViewHolder -> holder.bindPlayIcon(bookAlbum)
            else -> adapter.notifyItemChanged(index)
        }
    }

    override fun createAdapter(): BaseSimpleRecyclerAdapter<PageEntityItemInfo> {
        // Building the header here also sets the headerView field, so headerView stays null until
        // the base class asks for an adapter.
        return ChannelPageFeedListAdapter(createHeaderView(), { entityId: String, pageEntityStyle: Int, lineIndex: Int -> onEntityRequest(entityId, pageEntityStyle, lineIndex) })
    }

    override fun createGridLayoutManager(): RecyclerView.LayoutManager {
        // The span count comes from getSpanCount, so the layout has two vertical columns.
        return StaggeredGridLayoutManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return StaggeredGridItemDecoration()
    }

    private fun createHeaderView(): View {
        val headView = NovelSubHeaderView(requireContext())
        headView.setBackgroundColor(HomeBusinessHelper.getPageBackgroundColor())
        this.headerView = headView
        return headView
    }

    /**
     * Does the same as onModuleAction and is handed to the header in onHeadDataLoaded. It reaches
     * the fragment's private viewModel through the reference it holds.
     */
    class ModuleActionListener(val fragment: ListenBarNovelSubFragment) : BaseCommonModuleAdapter.OnChangeInterestListener {
        override fun onChangeInterest(subTagIds: Long, sourceType: Int, subTagName: String, traceToken: Long, position: Int, lineIndex: Int) {
            fragment.viewModel.changeInterest(subTagIds, sourceType, subTagName, traceToken, position, lineIndex)
        }
    }

    /**
     * For example, listen-bar id 5 and tab id 12 give "5_12". The same key is passed to the view
     * model and to the refresh-time store.
     */
    private val pageKey: String
        get() = "${viewModel.getListenBarId()}_${viewModel.getListenBarTabId()}"

    companion object Factory {
        /**
         * Each parameter is stored in the bundle under its own key, and nullable strings are
         * stored as null. The fragment gets its arguments before it is returned.
         */
        fun create(listenBarId: Long, channelName: String?, channelTabId: Long, channelTabName: String,
                   channelTabPosition: Int, preloadJson: String?, channelStyle: Int, publishType: Int, refreshAfter: Long, pullState: Boolean): ListenBarNovelSubFragment {

            val fragment = ListenBarNovelSubFragment()
            val bundle = Bundle()
            bundle.putLong("listen_bar_id", listenBarId)
            bundle.putString("channel_name", channelName)
            bundle.putLong("listen_bar_tab_id", channelTabId)
            bundle.putString("listen_bar_tab_name", channelTabName)
            bundle.putInt("listen_bar_tab_position", channelTabPosition)
            bundle.putString("preload_json", preloadJson)
            bundle.putInt("channel_style", channelStyle)
            bundle.putInt("publish_type", publishType)
            bundle.putLong("refresh_after", refreshAfter)
            bundle.putBoolean("pull_state", pullState)
            fragment.arguments = bundle
            return fragment
        }
    }
}
