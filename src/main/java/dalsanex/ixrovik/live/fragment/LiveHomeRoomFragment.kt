/*
 * Shows one label's live rooms as a two-column grid with banners above it, and loads the rooms in
 * pages through LiveHomeViewModel. The arguments that newInstance stores are read in onCreateView
 * before the base view is built. onViewCreated then observes the view model's results and starts
 * the first load. Each result goes through applyRoomData, which replaces the list for a first page
 * or appends only unseen rooms for a load-more, and keeps referId for the next page. Vertical
 * scrolling and banner playback both depend on this fragment and its parent being resumed and
 * visible.
 */
package dalsanex.ixrovik.live.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import dalsanex.ixrovik.ParseUtils
import dalsanex.ixrovik.commonlib.baseui.BaseSimpleRecyclerFragment
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.commonlib.utils.ToastHelper
import dalsanex.ixrovik.lib.aly.OnlineConfig
import dalsanex.ixrovik.live.R
import dalsanex.ixrovik.live.model.BannerData
import dalsanex.ixrovik.live.model.LiveHomeDataResult
import dalsanex.ixrovik.live.model.RoomItemData
import dalsanex.ixrovik.live.ui.adapter.LiveHomeRoomAdapter
import dalsanex.ixrovik.live.viewmodel.LiveHomeViewModel
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import java.util.ArrayList
import java.util.HashSet

/**
 * 代表内容页面，与标签对应
 * （与标签有关的参数均通过Arguments传递）
 */
class LiveHomeRoomFragment : BaseSimpleRecyclerFragment<RoomItemData>() {

    private var labelId: Long = 0L
    private var tabId: Long = 0L
    private var tabName: String? = null
    private var clickEventName: String? = null
    private var tabIndex: Int = 0
    private var sourceType: Int = 0
    private var everInit: Boolean = false
    private var referId: String? = null
    private var traceId: String? = null
    /**
     * Created lazily and scoped to this fragment, so nothing touches it before setupLiveData runs
     * from onViewCreated.
     */
    private val viewModel: LiveHomeViewModel by lazy { ViewModelProvider(this).get(LiveHomeViewModel::class.java) }

    private fun setupLiveData() {
        adapter.setFooterState(5)
        // Any result clears needLoad. Non-null data goes to applyRoomData with the result's own
        // load-more flag and referId. A null payload shows a network-error toast only for a
        // load-more, and in both cases it still ends the footer's loading state.
        viewModel.resultLiveData.observe(viewLifecycleOwner, Observer<LiveHomeDataResult> { data ->
            needLoad = false
            if (data.data != null) {
                applyRoomData(data.data!!.banners, data.data!!.roomItems, data.isLoadMore, data.data!!.referId)
                return@Observer
            }
            if (data.isLoadMore) {
                ToastHelper.showToastRes(R.string.ysf_network_error)
            }
            loadMoreComplete(true, false)
        })

        // The block reloads the first page with loading shown and without everInit;
        // bindUiStateService decides when it runs.
        viewModel.bindUiStateService(mRefreshLayout, viewLifecycleOwner) {
            loadRooms(null, false, true, false)
        }

        // Assigned before the first loadRooms call below, so that call already sees the argument's
        // value.
        viewModel.sourceType = sourceType
        // First page: no referId, not a load-more, loading shown, and everInit as passed in the
        // arguments.
        loadRooms(null, false, true, everInit)
    }

    /**
     * @param isPull 是否下拉
     */
    override fun pullRefresh(isPull: Boolean) {

    }

    /**
     * Uses the referId kept by the last applyRoomData, which is still null if no page has arrived
     * yet.
     */
    override fun loadMore() {
        loadRooms(referId, true, false, false)
    }

    override fun createAdapter(): BaseSimpleRecyclerAdapter<RoomItemData> {
        // Both online parameters are parsed as doubles, with -1.0 here and 1.0 below passed as the
        // fallbacks.
        val prFrameSplit = ParseUtils.parseDouble(OnlineConfig.getParam(requireContext(), "live_room_list_frame_ratio_split"), -1.0)
        val adapter = LiveHomeRoomAdapter(tabName, tabId, tabIndex, prFrameSplit)

        // 缩放比例
        val scaleCount = ParseUtils.parseDouble(OnlineConfig.getParam(requireContext(), "live_room_list_cover_resioption"), 1.0)
        adapter.setImageScale(scaleCount)
        adapter.moduleName = clickEventName
        adapter.entranceName = traceId
        mRecyclerView.addItemDecoration(adapter.createItemDecoration(requireContext()))
        return adapter
    }

    override fun createGridLayoutManager(): GridLayoutManager {
        // Scrolling is refused while this fragment is not resumed, or while a LiveHomeFragment
        // parent reports that its pager is hidden.
        return object : GridLayoutManager(activity, getSpanCount()) {
            override fun canScrollVertically(): Boolean {
                return super.canScrollVertically() && isResumed && isParentReady()
            }
        }
    }

    override fun initAdRecyclerView() {
        super.initAdRecyclerView()
        // Overrides whatever getSpanCount gave the base setup, so the grid always ends with two
        // columns.
        if (mRecyclerView.layoutManager is GridLayoutManager) {
            (mRecyclerView.layoutManager as GridLayoutManager).setSpanCount(2)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setRefreshEnabled(false)
        // Runs before super.onCreateView so the tab fields are set by the time the base class
        // builds the list and calls createAdapter.
        readArguments()
        val view = super.onCreateView(inflater, container, savedInstanceState)
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLiveData()
    }

    override fun onResume() {
        super.onResume()
        // Banner playback resumes only when this fragment and its parent are both visible. If a
        // result has already come in (needLoad false) but the list is empty, for example after a
        // failed first load, the first page is requested again.
        if (userVisibleHint && !isHidden && isParentVisible()) {
            setAdapterResumed(true)
            if (!needLoad) {
                // 恢复时必须要确保列表不为空
                if (adapter.data.isEmpty()) {
                    loadRooms(null, false, true, false)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        setAdapterResumed(false)
    }

    /**
     * Missing keys leave Bundle defaults: 0 for numbers, null for strings and false for everInit.
     */
    private fun readArguments() {
        arguments?.apply {
            labelId = getLong("labelId")
            tabId = getLong("tabId")
            tabName = getString("tabName")
            clickEventName = getString("clickEventName")
            tabIndex = getInt("tabIndex")
            sourceType = getInt("sourceType")
            everInit = getBoolean("everInit")
            traceId = getString("traceId")
        }
    }

    /**
     * Stays true until the first result is observed; onResume uses it to tell "not loaded yet"
     * apart from "loaded but empty".
     */
    private var needLoad = true

    // 是否允许列表纵向滚动（父页面为LiveHomeFragment时由其决定）
    private fun isParentReady(): Boolean {
        val parent = parentFragment
        return if (parent is LiveHomeFragment) parent.isViewPagerVisible() else true
    }

    // 父页面的当前可见性
    private fun isParentVisible(): Boolean {
        // Checked for null first, because requireParentFragment throws when there is no parent.
        return if (parentFragment != null) {
            requireParentFragment().isResumed && !requireParentFragment().isHidden && requireParentFragment().userVisibleHint
        } else {
            true
        }
    }

    fun setAdapterResumed(resume: Boolean) {
        // Only LiveHomeRoomAdapter can pause or resume banners; other adapters are ignored.
        if (adapter is LiveHomeRoomAdapter) {
            (adapter as LiveHomeRoomAdapter).updateBannerPlayback(mRecyclerView, resume)
        }
    }

    /**
     * @param banners               瀑布流头部数据
     * @param roomItems             直播间数据
     * @param referId               加载更多时使用的referId
     */
    fun onRoomsLoaded(
            banners: List<BannerData>?,
            roomItems: List<RoomItemData>?,
            referId: String?
    ) {
        // Treated as a pull, so an empty or null room list switches the page to its empty state
        // instead of clearing the grid.
        this.applyRoomData(banners, roomItems, isLoadMore = false, referId = referId, isPull = true)
    }

    fun loadRooms(referId: String?, isLoadMore: Boolean, showLoading: Boolean, everInit: Boolean) {
        viewModel.loadByLabel(labelId, referId, isLoadMore, showLoading, everInit)
    }

    fun applyRoomData(
            banners: List<BannerData>?,
            roomList: List<RoomItemData>?,
            isLoadMore: Boolean = false,
            referId: String?,
            isPull: Boolean = false
    ) {
        // The footer is completed and referId saved before the adapter check, so the next loadMore
        // uses the new cursor even when nothing is shown.
        loadMoreComplete(true, false)
        this.referId = referId
        if (adapter == null) {
            return
        }

        val roomItems = distinctRooms(roomList)
        if (!isLoadMore) {
            // Only a pull shows the empty state. A non-pull first page with no rooms still
            // replaces the adapter data, leaving an empty grid with its banners.
            if (isPull && (roomItems == null || roomItems.isEmpty())) {
                // 空页面处理
                viewModel.showEmptyState()
                return
            } else if (isPull) {
                viewModel.showContent()
            }
            (adapter as LiveHomeRoomAdapter).setBanners(banners)
            adapter.setDataList(roomItems)
            // A first page always resets the view model's selected index to 0.
            viewModel.onIndexSelected(0)
        } else {
            val adapterDatas = adapter.data
            // Load-more appends in place to the adapter's own list and redraws only when the item
            // count grew.
            val updated = mergeNewRooms(adapterDatas, roomItems)
            if (updated) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    // 去除空项和重复项，保持原有顺序
    private fun distinctRooms(roomItems: List<RoomItemData>?): List<RoomItemData>? {
        // Null input stays null. Nulls and repeats, judged by RoomItemData equals and hashCode,
        // are dropped, and the first occurrence keeps its position: [A, null, B, A] gives [A, B].
        if (roomItems != null) {
            val hashSet = HashSet<RoomItemData>()
            val result = ArrayList<RoomItemData>()
            for (item in roomItems) {
                if (item != null && !hashSet.contains(item)) {
                    hashSet.add(item)
                    result.add(item)
                }
            }
            hashSet.clear()
            return result
        }
        return null
    }

    // 将列表中尚未存在的数据追加到末尾，返回数据量是否变化
    private fun mergeNewRooms(adapterDatas: MutableList<RoomItemData>, roomItems: List<RoomItemData>?): Boolean {
        val lastOldSize = adapterDatas.size
        // The set is seeded with the rooms already shown, so only unseen rooms are appended, in
        // their incoming order. Old [A, B] plus new [B, C, C] gives [A, B, C] and returns true;
        // new [A] alone returns false.
        val hashSet = HashSet<RoomItemData>(adapterDatas)
        if (roomItems != null) {
            for (item in roomItems) {
                if (!hashSet.contains(item)) {
                    hashSet.add(item)
                    adapterDatas.add(item)
                }
            }
        }
        val countChanged = lastOldSize != adapterDatas.size
        hashSet.clear()
        return countChanged
    }

    companion object {
        /**
         * The keys written here are the ones readArguments reads back.
         */
        fun newInstance(
                labelId: Long,
                clickEventName: String?,
                tabName: String?,
                tabId: Long,
                tabIndex: Int,
                sourceType: Int,
                everInit: Boolean,
                traceId: String?
        ): LiveHomeRoomFragment {
            return LiveHomeRoomFragment().apply {
                arguments = Bundle().apply {
                    putLong("labelId", labelId)
                    putString("tabName", tabName)
                    putLong("tabId", tabId)
                    putString("clickEventName", clickEventName)
                    putInt("tabIndex", tabIndex)
                    putInt("sourceType", sourceType)
                    putBoolean("everInit", everInit)
                    putString("traceId", traceId)
                }
            }
        }
    }
}
