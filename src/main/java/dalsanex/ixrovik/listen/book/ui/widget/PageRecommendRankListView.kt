/*
 * Shows a ranking module: a horizontal row of rank tabs above a four-row, column-snapping grid of
 * items, with loading, empty, error and network-error overlays from a StateLayout. All data is
 * read from the RankInfo that the RankActionHandler exposes, so setActionHandler must be called
 * before setData or any click can do useful work; until then every index falls back to 0. setData
 * fills the view first, then tab clicks and retries go through updateRankList or requestNetData.
 * showUIState keeps the overlay and the refresh button in step, and the "more" button's exposure
 * is reported again whenever the selection or data changes.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.utils.setOnThrottleClickListener
import dalsanex.ixrovik.listen.book.ui.adapter.PageRecommendRankListAdapter
import dalsanex.ixrovik.listen.book.ui.adapter.PageRecommendRankTabAdapter
import dalsanex.ixrovik.listen.book.ui.adapter.RankListDecoration
import dalsanex.ixrovik.listen.book.ui.adapter.TabItemDecoration
import dalsanex.ixrovik.listen.book.ui.viewmodel.RankActionHandler
import dalsanex.ixrovik.listen.book.ui.viewmodel.RankInfo
import dalsanex.ixrovik.listen.book.utils.ColumnPagerSnapHelper
import dalsanex.ixrovik.listen.databinding.LayoutPageRecommendRankListViewBinding
import dalsanex.ixrovik.pro.R
import router.ActionRouter
import uistate.EmptyStateConfig
import uistate.ErrorStateConfig
import uistate.LoadingStateConfig
import uistate.StateLayout
import netstate.NetErrorStateConfig
import tracking.ExposureReporterProvider

class PageRecommendRankListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "RankListView"

        /**
         * Number of grid rows; the same value sizes the adapter, the horizontal GridLayoutManager
         * spans and the row decoration, so all three must stay equal.
         */
        const val ROW_SIZE = 4
    }

    private var actionHandler: RankActionHandler? = null

    /**
     * Read through the handler on every access, so it is null while no handler is set and follows
     * any replacement handler.
     */
    private val rankInfo
        get() = actionHandler?.rankInfo()

    private val moduleId: Long = 5L
    private val moduleName: String = "榜单模块"

    private val uiStateService: StateLayout

    private var rankTabAdapter: PageRecommendRankTabAdapter? = null

    private var rankListAdapter: PageRecommendRankListAdapter? = null

    private lateinit var viewBinding: LayoutPageRecommendRankListViewBinding

    init {
        // Built before initViews because initViews binds it to the state container. Every retry
        // callback re-requests the tab that RankInfo considers selected, while the refresh button
        // uses the tab adapter's selected position instead.
        uiStateService = StateLayout.Builder().addState(
            "loading", LoadingStateConfig().apply {
                setBackgroundRes(R.color.color_transparent)
            }).addState("empty", EmptyStateConfig { v ->
            requestNetData(rankInfo?.selectedIndex() ?: 0)
        }.apply {
            setBackgroundRes(R.color.color_transparent)
            setTipText("暂无数据", "")
            setImageRes(R.drawable.pic_no_data)
        }).addState("error", ErrorStateConfig { v ->
            requestNetData(rankInfo?.selectedIndex() ?: 0)
        }.apply {
            setBackgroundRes(R.color.color_transparent)
        }).addState("net_error", NetErrorStateConfig { v ->
            requestNetData(rankInfo?.selectedIndex() ?: 0)
        }).build()

        // initViews assigns the lateinit binding, so it must run before initEvents, which reads
        // it.
        initViews()
        initEvents()
    }

    fun setActionHandler(actionHandler: RankActionHandler?) {
        this.actionHandler = actionHandler
    }

    private fun initEvents() {
        viewBinding.tvMore.setOnClickListener { v ->
            val index = rankTabAdapter?.selectedPosition() ?: 0
            val currentRank = rankInfo?.rankingMap()?.get(index)

            // A missing rank entry routes with type 0 and a null url.
            val pt = currentRank?.pt ?: 0
            val url = currentRank?.url
            ActionRouter.getInstance().build(pt)
                .withString("url", url).navigation()
        }
        viewBinding.tvRefresh.setOnThrottleClickListener {
            if (!NetWorkUtil.isNetworkAvailable()) ToastUtil.show("网络未连接")
            else {
                // Clears RankInfo before reloading the tab the adapter shows as selected; when
                // offline only a toast appears and nothing is reset.
                rankInfo?.reset()
                requestNetData(rankTabAdapter?.selectedPosition() ?: 0)
            }
        }
    }

    private fun initRankListAdapter() {
        rankListAdapter = PageRecommendRankListAdapter(ROW_SIZE)
        viewBinding.rvRankList.adapter = rankListAdapter
        viewBinding.rvRankList.layoutManager = GridLayoutManager(context, ROW_SIZE, GridLayoutManager.HORIZONTAL, false)
        viewBinding.rvRankList.setNeedScrollEndInterceptTouch(true) //增加触摸事件拦截

        viewBinding.rvRankList.addItemDecoration(RankListDecoration(context, ROW_SIZE))
        ColumnPagerSnapHelper().attachToRecyclerView(viewBinding.rvRankList)
    }

    private fun initRankTab() {

        // RankInfo is updated first because updateRankList ignores any index other than RankInfo's
        // selected one. The comparison uses the adapter's previous position: moving from tab 1 to
        // tab 3 repaints items 1 and 3 and loads list 3, while tapping the already selected tab
        // only reports exposure again.
        rankTabAdapter = PageRecommendRankTabAdapter { position ->
            rankInfo?.selectIndex(position)
            val currentIndex = rankTabAdapter?.selectedPosition() ?: 0

            // 仅在切换到另一个 tab 时刷新选中状态和列表
            if (currentIndex != -1 && currentIndex != position) {
                rankTabAdapter?.apply {
                    select(position)
                    notifyItemChanged(currentIndex)
                    notifyItemChanged(position)
                }
                updateRankList(position)
            }
            updateTvMoreReport()
        }

        // With no item animator, notifyItemChanged redraws the two tabs without a change
        // animation.
        viewBinding.rvRankTab.itemAnimator = null
        viewBinding.rvRankTab.adapter = rankTabAdapter
        viewBinding.rvRankTab.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        viewBinding.rvRankTab.addItemDecoration(TabItemDecoration(context))
    }

    private fun initViews() {
        viewBinding = LayoutPageRecommendRankListViewBinding.inflate(LayoutInflater.from(context), this, true)

        initRankTab()
        initRankListAdapter()
        uiStateService.bind(viewBinding.stateContainer)
    }

    private fun requestNetData(index: Int) {
        // Shows the loading overlay and then asks the handler for that tab; with no handler set
        // the overlay stays on loading.
        showUIState("loading")
        actionHandler?.request(index)
    }

    /**
     * A null or unknown state shows the content. The refresh button is hidden on the three failure
     * overlays, shown with the content, and left unchanged while loading.
     */
    private fun showUIState(state: String?) {
        when (state) {
            "loading" -> {
                uiStateService.showState(state)
            }

            "net_error", "error", "empty" -> {
                uiStateService.showState(state)
                viewBinding.tvRefresh.visibility = View.INVISIBLE
            }

            else -> {
                uiStateService.showContent()
                viewBinding.tvRefresh.visibility = View.VISIBLE
            }
        }
    }

    private fun updateTvMoreReport() {
        // The parameters use toString, so a missing rank reports the text "null" for both name and
        // id.
        val currentRank = rankInfo?.rankings()?.get(rankInfo?.selectedIndex() ?: 0)
        ExposureReporterProvider.instance.reporter()
            .reportElement(
                viewBinding.tvMore, "more_resource", viewBinding.tvMore.hashCode(), mapOf(
                    "lr_module_id" to moduleId,
                    "lr_module_name" to moduleName,
                    "lr_src_sub_title" to currentRank?.name.toString(),
                    "lr_src_sub_id" to currentRank?.id.toString(),
                )
            )
    }

    /**
     * 设置初始化数据
     */
    fun setData() {
        val tabs = rankInfo?.rankings()
        // With no tabs the whole module is hidden instead of showing an empty overlay.
        if (tabs.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE

        // 设置 Tab
        rankTabAdapter?.setDataList(tabs)

        updateTvMoreReport()

        // 设置列表
        viewBinding.rvRankList.scrollToPosition(0)

        val index = rankInfo?.selectedIndex() ?: 0
        // An empty list for the selected tab shows net_error when offline and empty otherwise; for
        // example, index 0 with items shows the content.
        val rankList = rankInfo?.itemsByRank()?.get(index)?.toMutableList()
        val rankItem = rankInfo?.rankings()?.getOrNull(index)

        rankListAdapter?.bindModule(moduleId, moduleName, rankItem?.id.toString(), rankItem?.name.toString())
        rankListAdapter?.setDataList(rankList)

        if (rankList.isNullOrEmpty()) {
            if (!NetWorkUtil.isNetworkAvailable()) showUIState("net_error")
            else showUIState("empty")
        } else showUIState(null)
    }

    fun updateRankList(index: Int) {
        // A result for any tab other than the selected one is dropped, so a late response cannot
        // replace the visible list.
        if (index != (rankInfo?.selectedIndex() ?: 0)) return

        val tabs = rankInfo?.rankings()
        if (!tabs.isNullOrEmpty()) {
            rankTabAdapter?.setDataList(tabs.toMutableList())
        }

        // Items already held for the tab are shown and scrolled back to the start. Otherwise a
        // recorded failure state for that index is shown and the list is cleared. Any other state
        // triggers a loading request, for example index 2 with no state recorded yet.
        val rankList = rankInfo?.itemsByRank()?.get(index)
        if (!rankList.isNullOrEmpty()) {
            showUIState(null)

            val rankItem = rankInfo?.rankings()?.getOrNull(index)
            rankListAdapter?.bindModule(moduleId, moduleName, rankItem?.id.toString(), rankItem?.name.toString())
            rankListAdapter?.setDataList(rankList.toMutableList())

            viewBinding.rvRankList.scrollToPosition(0)
        } else {
            val state = rankInfo?.stateByIndex()?.get(index)
            if (state == "empty" || state == "error" || state == "net_error") {
                showUIState(state)
                rankListAdapter?.setDataList(null)
            } else requestNetData(index)
        }
    }
}
