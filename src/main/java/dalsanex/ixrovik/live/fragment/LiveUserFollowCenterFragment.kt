/*
 * Shows the user's followed live rooms in a pull-to-refresh list, and switches to a "recommended
 * for you" list with an empty-state header when the view model sends recommended rooms. Refresh
 * and load-more requests go to LiveUserFollowViewModel. Its two LiveData streams then decide which
 * of the two adapters is attached to mRecyclerView and when the refresh and load-more indicators
 * stop. Switching adapters also resets item decorations, so only the recommend state carries the
 * spacing decoration. The observers are registered in onViewCreated before the base class setup
 * runs.
 */
package dalsanex.ixrovik.live.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.baseui.BaseSimpleRecyclerFragment
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy
import dalsanex.ixrovik.commonlib.proxy.live.model.LivePageInfo
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import dalsanex.ixrovik.live.R
import dalsanex.ixrovik.live.model.LiveCommonData
import dalsanex.ixrovik.live.model.LiveFollowContainerInfo
import dalsanex.ixrovik.live.model.RoomItemData
import dalsanex.ixrovik.live.ui.adapter.LiveHomeRoomAdapter
import dalsanex.ixrovik.live.ui.adapter.LiveUserFollowListAdapter
import dalsanex.ixrovik.live.viewmodel.LiveUserFollowViewModel

/*
* 当前文件功能：直播关注中心二级页，包含关注列表和空态->为你推荐
*/
class LiveUserFollowCenterFragment : BaseSimpleRecyclerFragment<LiveFollowContainerInfo>() {

    /**
     * Scoped to this fragment through the viewModels delegate, so it is kept across configuration
     * changes while the fragment lives.
     */
    private val viewModel: LiveUserFollowViewModel by viewModels<LiveUserFollowViewModel>()

    /** “为你推荐”态row */
    private lateinit var recommendAdapter: LiveHomeRoomAdapter

    /** “为你推荐”态间距 */
    private lateinit var itemDecoration: RecyclerView.ItemDecoration

    override fun createAdapter(): BaseSimpleRecyclerAdapter<LiveFollowContainerInfo> {
        // Both adapters are built here, but only the follow list adapter becomes adapter; the
        // recommend adapter is swapped in by the observer.
        recommendAdapter = LiveHomeRoomAdapter(headerView = createEmptyView())
        // Built once from the recommend adapter and attached only while that adapter is shown.
        itemDecoration = recommendAdapter.createItemDecoration(requireContext())
        return LiveUserFollowListAdapter()
    }

    fun getLoadMoreMode(): Int {
        return 2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 设置标题文案
        viewModel.setTitles(
            resources.getString(R.string.live_titie_living),
            resources.getString(R.string.live_titie_not_living)
        )
        observeViewModel()
        super.onViewCreated(view, savedInstanceState)
        // The page id "D2" matches getPageId; the 0L argument is passed as a fixed value.
        LiveFragmentProxy.instance.reportPageInfo(LivePageInfo(view, 0L, "D2"))
    }

    override fun getPageId(): String {
        return "D2"
    }

    /**
     * The as? cast makes the banner playback call happen only when the recommend adapter is
     * attached; with the follow list adapter it yields null and nothing runs.
     */
    override fun onResume() {
        super.setPageVisible(true, null)
        super.onResume()
        (mRecyclerView.adapter as? LiveHomeRoomAdapter)?.updateBannerPlayback(mRecyclerView, true)
    }

    override fun onPause() {
        super.onPause()
        (mRecyclerView.adapter as? LiveHomeRoomAdapter)?.updateBannerPlayback(mRecyclerView, false)
    }

    companion object {
        fun newInstance(): LiveUserFollowCenterFragment {
            return LiveUserFollowCenterFragment()
        }
    }

    private fun observeViewModel() {
        viewModel.bindUiStateService(mRefreshLayout, viewLifecycleOwner)

        // 关注列表数据变化 -> 切回正常态 adapter 并填充数据
        viewModel.followLiveDataView.observe(viewLifecycleOwner) { resultData: LiveCommonData<List<LiveFollowContainerInfo>> ->
            // 刷新完成信号：只结束下拉刷新
            if (resultData.focusRefreshComplete) {
                // On this signal the data is ignored and the adapter is not switched.
                mRefreshLayout.refreshComplete()
                return@observe
            }

            val recyclerView = mRecyclerView
            // Coming back from the recommend state, this restores the follow list adapter and
            // drops the recommend spacing decoration.
            if (recyclerView.adapter != adapter) {
                recyclerView.adapter = adapter
                removeItemDecorations(recyclerView)
            }

            when {
                // Items are appended only when the adapter is a LiveUserFollowListAdapter, but the
                // load-more state is updated from hasMore in every case.
                resultData.isLoadMore -> {
                    // 加载更多：追加到正常态 adapter
                    if (adapter is LiveUserFollowListAdapter) {
                        (adapter as LiveUserFollowListAdapter).addItems(resultData.data)
                    }
                    loadMoreComplete(resultData.hasMore, false)
                }

                else -> {
                    // 首次加载 / 下拉刷新：直接写正常态 adapter
                    adapter.setDataList(resultData.data)
                    // Data is replaced wholesale, so one emission both ends the refresh and sets
                    // whether more pages can load.
                    mRefreshLayout.refreshComplete()
                    loadMoreComplete(resultData.hasMore, false)
                }
            }
        }

        // 推荐列表数据变化 -> 切换到“为你推荐”态并渲染
        viewModel.roomItemsLiveDataView.observe(viewLifecycleOwner) { room: List<RoomItemData>? ->
            val recyclerView = mRecyclerView
            // Decorations are cleared before itemDecoration is added, so repeated recommend
            // emissions leave exactly one decoration rather than stacking copies.
            if (recyclerView.adapter != recommendAdapter) {
                recyclerView.adapter = recommendAdapter
                removeItemDecorations(recyclerView)
                recyclerView.addItemDecoration(itemDecoration)
            }
            mRefreshLayout.refreshComplete()
            // Load-more is turned off on the follow list adapter, since the recommend list is not
            // paged here.
            adapter.setHasLoadMoreFunction(false)
            recommendAdapter.setDataList(room)
        }
    }

    override fun loadMore() {
        // Paging is delegated to the view model; results come back through followLiveDataView with
        // isLoadMore set.
        viewModel.loadMore()
    }

    override fun pullRefresh(isPull: Boolean) {
        super.pullRefresh(isPull)
        // The base class handles its own refresh state first, then the view model reloads and
        // passes isPull along.
        viewModel.refresh(isPull)
    }

    /** 空态头部：“暂无关注直播间” + “猜你在听”标题 */
    private fun createEmptyView(): View {
        DensityUtils.dip2px(context, 15.0)
        val dp16 = DensityUtils.dip2px(context, 16.0)
        val dp20 = DensityUtils.dip2px(context, 20.0)
        val rootLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
        }
        // Attaching directly puts the empty layout first, and the title view, inflated unattached,
        // is added after it, so it sits below.
        LayoutInflater.from(context)
            .inflate(R.layout.live_follow_empty_layout, rootLayout, true)
        val estimateView: View = LayoutInflater.from(context)
            .inflate(R.layout.live_common_title_layout, rootLayout, false).apply {
                findViewById<TextView>(R.id.title_tv).setText(R.string.live_titie_guess_your_listen)
                // 20dp of space above the "guess you listen" title and 16dp below it.
                setPadding(0, dp20, 0, dp16)
            }
        rootLayout.addView(estimateView)
        return rootLayout
    }

    /** 清空 RecyclerView 上的所有 ItemDecoration */
    private fun removeItemDecorations(recyclerView: RecyclerView) {
        try {
            if (recyclerView.itemDecorationCount > 0) {
                val count = recyclerView.itemDecorationCount
                // Index 0 is removed count times because the list shifts after each removal; with
                // 3 decorations, the third call still hits index 0. Any exception is caught and
                // ignored, which leaves any remaining decorations in place.
                for (i in 0 until count) {
                    recyclerView.removeItemDecorationAt(0)
                }
            }
        } catch (e: Exception) {
        }
    }
}
