/*
 * Shows recently listened items in a horizontal list, loaded by a presenter that answers through
 * RecentListenView.onDataLoaded. The presenter is built on first use for each view, bound to that
 * view's RecyclerView, and dropped in onDestroyView along with the trace session. A non-empty
 * result starts the trace, hands its context to the adapter and then sets the data. An empty
 * result shows a message that depends on connectivity, and tapping it retries. The callback fires
 * after every result.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.fragment

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.analytic.tme.model.lr.element.MoreBtnReportInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.commonlib.HorizontalBaseRecyclerAdapter
import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen
import dalsanex.ixrovik.listen.usercenter.ui.fragment.MineFragmentInterface
import dalsanex.ixrovik.listen.usercenternew.ui.adapter.MineHistoryAdapterV2
import dalsanex.ixrovik.listen.usercenternew.utils.DownloadReportUtils
import dalsanex.ixrovik.pro.R

import logging.LogConfig
import logging.LogFactory

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import exposure.ExposureReporter

import presenter.MinePageHistoryPresenter

import contract.RecentListenView

import trace.TraceSession

/**
 * 【我的】页播放记录横滑列表 Fragment。
 *
 * 展示用户最近收听的内容，记录为空时显示占位。
 */
class MinePageHistoryFragmentV2 : AbstractHorizontalMoreRecyclerFragment<SyncRecentListen>(),
    RecentListenView, MineFragmentInterface {

    /** 记录列表数据回调接口 */
    interface HistoryCallback {
        fun onCallback()
    }

    /**
     * Created on first use for each view and needs the RecyclerView, so the first use must come
     * after the view exists.
     */
    private var presenterInstance: MinePageHistoryPresenter? = null
    /**
     * The getter and the reset in onDestroyView both lock the fragment instance, so creating and
     * clearing never interleave. The next access after a rebuild creates a presenter bound to the
     * new RecyclerView.
     */
    private val presenter: MinePageHistoryPresenter
        @Synchronized get() = presenterInstance
            ?: MinePageHistoryPresenter(context, this, getRecyclerView()).also { presenterInstance = it }
    /**
     * Held for the fragment's whole life. It is released on each onDestroyView and started from
     * onDataLoaded whenever data arrives.
     */
    private val historyTracker = TraceSession("mine_history")
    private var callback: HistoryCallback? = null

    fun setCallback(callback: HistoryCallback) {
        this.callback = callback
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_more_recyclerview_v2
    }

    override fun onDestroyView() {
        super.onDestroyView()
        historyTracker.release()
        synchronized(this) { presenterInstance = null }
    }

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

    override fun createAdapter(): HorizontalBaseRecyclerAdapter<SyncRecentListen> {
        return MineHistoryAdapterV2()
    }

    override fun onOutsideRefresh() {
        if (isInitialized()) {
            LogFactory.getLogger(LogConfig.DEFAULT).d("MinePageHistoryFragmentV2", "outSideRefresh")
            // Passes false as the first argument, where the initial load in loadData passes true.
            presenter.loadRecentListen(false, true)
        }
    }

    override fun loadData() {
        LogFactory.getLogger(LogConfig.DEFAULT).d("MinePageHistoryFragmentV2", "initData")
        presenter.loadRecentListen(true, true)
    }

    override fun onDataLoaded(list: List<SyncRecentListen>?) {
        if (list.isNullOrEmpty()) {
            showEmptyView(getEmptyMessage())
            // The retry hides the empty view and calls loadData again, which starts another
            // presenter load.
            getEmptyView().setOnClickListener {
                EventCollector.getInstance().onViewClickedBefore(it)
                getEmptyView().visibility = View.GONE
                loadData()
                EventCollector.getInstance().onViewClicked(it)
            }
        } else {
            // Started before the adapter is given the context, so items bound by setData see this
            // session's context. The safe cast skips this step for any other adapter type.
            historyTracker.start()
            (getAdapter() as? MineHistoryAdapterV2)?.setTraceContext(historyTracker.getTraceContext())
            setData(list)
        }
        // Runs for both empty and non-empty results and carries no data, so it only signals that a
        // load finished.
        callback?.onCallback()
    }

    private fun getEmptyMessage(): String {
        // When online, an empty result means there are no records. When offline, the network error
        // text is shown instead.
        return if (NetWorkUtil.isNetworkConnected()) {
            AppContextHolder.getContext()
                .getString(R.string.account_young_mode_no_listen_record_title)
        } else {
            AppContextHolder.getContext().getString(R.string.net_error_tips)
        }
    }

    override fun onMoreClick(view: View) {
        ExposureReporter.Companion.getInstance().report(
            MoreBtnReportInfo(
                view,  "", "收听"
            )
        )
        DownloadReportUtils.reportHistoryMoreClick()
    }
}
