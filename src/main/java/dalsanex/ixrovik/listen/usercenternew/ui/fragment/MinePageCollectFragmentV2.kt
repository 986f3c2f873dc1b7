/*
 * Shows the user's favorite books as a horizontal list of at most ten items, fed by the view
 * model's list LiveData. initData subscribes to that list and starts the first load. A non-empty
 * result refreshes the trace session, passes its context to the adapter and shows the items. An
 * empty one shows a message that hides itself and reloads when tapped. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy, which also releases the trace session and the
 * view model.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.model.lr.element.MoreBtnReportInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.commonlib.HorizontalBaseRecyclerAdapter
import dalsanex.ixrovik.listen.usercenter.data.SyncFavoriteBook
import dalsanex.ixrovik.listen.usercenter.ui.fragment.MineFragmentInterface
import dalsanex.ixrovik.listen.usercenternew.ui.adapter.MinePageCollectAdapterV2
import dalsanex.ixrovik.listen.usercenternew.utils.DownloadReportUtils
import dalsanex.ixrovik.listen.usercenternew.viewmodel.UserCollectEntityListViewModelV2
import dalsanex.ixrovik.pro.R
import logging.LogConfig
import logging.LogFactory
import exposure.ExposureReporter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import events.EventMessage
import trace.TraceSession
import kotlin.math.min

private const val TAG = "MinePageCollectFragmentV2"
class MinePageCollectFragmentV2 : AbstractHorizontalMoreRecyclerFragment<SyncFavoriteBook>(),
    MineFragmentInterface {
    private val viewModel: UserCollectEntityListViewModelV2 by viewModels()
    /**
     * Gives each item a 2dp top and a 12dp left offset, converted to pixels by screen density, so
     * at density 3 the left gap is about 36px.
     */
    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = DensityUtil.dp2px(context, 2.0)
                outRect.left = DensityUtil.dp2px(context, 12.0)
            }
        }
    }
    /**
     * Refreshed on every non-empty result, so the adapter always gets the newest context; released
     * in onDestroy.
     */
    val traceRecorder = TraceSession("mine_collect")

    override fun getLayoutId(): Int {
        return R.layout.layout_more_recyclerview_v2
    }

    override fun onOutsideRefresh() {
        // Skips the reload until the view exists, because results are only observed through
        // viewLifecycleOwner.
        if (isViewInitialized()) {
            LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "outSideRefresh")
            viewModel.loadCollectList(true)
        }
    }

    override fun initData() {
        viewModel.getListLiveData().observe(viewLifecycleOwner){ collectData ->
            if (!collectData.data.isNullOrEmpty()){
                val list = collectData.data as MutableList<SyncFavoriteBook>
                // min keeps the end index in range: 4 items give subList(0, 4), and 25 give the
                // first 10.
                val subList = list.subList(0, min(10, list.size))
                traceRecorder.refresh()
                (getRecyclerAdapter() as? MinePageCollectAdapterV2)?.setTraceContext(traceRecorder.getTraceContext())
                showData(subList)
            }else{
                showEmptyView(getEmptyMessage())
                // Hides the empty view first so it doesn't stay visible while the reload runs.
                getEmptyView().setOnClickListener {
                    getEmptyView().visibility = View.GONE
                    viewModel.loadCollectList(true)
                }
            }
        }
        LogFactory.getLogger(LogConfig.DEFAULT).d(TAG, "initData")
        // The load is requested only after the observer is attached, so its result reaches the
        // callback above.
        viewModel.loadCollectList(true)
    }

    override fun onMoreClick(more: View){
        ExposureReporter.getInstance().reportMoreBtnClick(
            MoreBtnReportInfo(
                more,
                "",
                "我的收藏"
            )
        )
        DownloadReportUtils.handleCollectMoreClick()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Needs the view created by super.onCreateView, so it must follow that call.
        viewModel.bindStateLayout(getMoreRecyclerView(), viewLifecycleOwner)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        traceRecorder.release()
        // Unregistering here matches the register call in onCreate, so events stop once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this)
        viewModel.destroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // Only this code triggers a reload, after 1000 * 6 = 6000 ms; the delayed call still goes
        // through the view check in onOutsideRefresh.
        if (event.code == 268435456) {
            // Refresh the list after a delay
            Handler().postDelayed({ onOutsideRefresh() }, (1000 * 6).toLong())
        }
    }

    private fun getEmptyMessage(): String {
        // An empty list while offline shows the network error text instead of the no-favorites
        // text.
        val msg: String = if (NetWorkUtil.isNetworkConnected()) {
            AppContextHolder.getContext().getString(R.string.mine_page_no_collect_content)
        } else {
            AppContextHolder.getContext().getString(R.string.net_error_tips)
        }
        return msg
    }

    override fun createAdapter(): HorizontalBaseRecyclerAdapter<SyncFavoriteBook> {
        return MinePageCollectAdapterV2()
    }

}
