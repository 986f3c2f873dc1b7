/*
 * Wraps an inner `RecyclerView` and a `LoadStateView`, both taken from an inflated layout, and
 * drives paging between them. `loadData` starts a load and hands it to `loadMoreListener`. The
 * caller then reports the outcome through `updateSuccessfulState` or `updateFailedState`. Those
 * clear the `loading` flag and set either the full-view state, when the adapter has no data, or
 * the adapter's footer. A scroll listener asks for the next page when scrolling stops on the
 * footer. After a failed page, a delayed runnable resets the footer; that runnable is cancelled by
 * any new load and on detach.
 */
package com.lordaren.rif.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.widget.R
import dalsanex.ixrovik.commonlib.utils.DensityUtils as DisplayUtil

class LoadMoreRecycleView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {
    /**
     * These lookups only work after `init` has inflated the layout; `init` reads them after that
     * call.
     */
    private val rootList by lazy { findViewById<RecyclerView>(R.id.rif_widget_layout_load_more_root_list) }
    private val loadState by lazy { findViewById<LoadStateView>(R.id.rif_widget_layout_load_more_state) }
    /**
     * Scrolls the list up by 40dp and sets the footer back to `AUTO_REFRESH`, so it shows the
     * loading bar again.
     */
    private val resetLoadingStateRunnable by lazy {
        Runnable {
            adapter?.let {
                rootList.smoothScrollBy(0, -DisplayUtil.dp2px(context, 40f))
                it.refreshType = BaseLoadMoreAdapter.AUTO_REFRESH
            }
        }
    }

    /**
     * Assigning the adapter already set does nothing; a new one is handed to the inner list.
     */
    var adapter: BaseLoadMoreAdapter<*>? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            rootList.adapter = field
        }
    var loadMoreListener: OnLoadMoreListener? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
        }

    init {
        View.inflate(context, R.layout.rif_widget_layout_load_more_recycle_view, this)
        rootList.layoutManager = LinearLayoutManager(context)
        rootList.addOnScrollListener(LoadMoreListener())
        updateLoadState(loadState, LoadStateView.State.Hidden)
    }

    fun setEmptyLayout(@LayoutRes layoutRes: Int) {
        loadState.setEmptyLayout(layoutRes)
    }

    fun getLoadStateView(): LoadStateView = loadState

    fun getRootRecycleView(): RecyclerView = rootList

    /**
     * Set by `loadData` and cleared by either update call. While set it blocks load-more requests,
     * though refreshes still go through.
     */
    private var loading: Boolean = false

    /**
     * A refresh shows `Loading`, clears the adapter and calls the listener. A load-more is skipped
     * while loading or once the footer is `NO_MORE_DATA`; otherwise the footer shows the loading
     * bar. Any pending footer reset is cancelled first.
     */
    fun loadData(isRefresh: Boolean) {
        val adapter = adapter
        if (adapter == null) {
            Logger.d(TAG, "[loadData] fail adapter is null")
            return
        }

        if (loading && !isRefresh) {
            return
        }
        adapter?.let { baseAdapter ->
            loading = true
            removeCallbacks(resetLoadingStateRunnable)
            if (isRefresh) {
                updateLoadState(loadState, LoadStateView.State.Loading)
                baseAdapter.clear()
            } else {
                if (baseAdapter.refreshType == BaseLoadMoreAdapter.NO_MORE_DATA) {
                    return
                }
                baseAdapter.refreshType = BaseLoadMoreAdapter.AUTO_REFRESH
            }
            loadMoreListener?.onLoadMore(isRefresh)
        }
    }

    /**
     * `isComplete` marks that no further page exists. With no data the `Empty` state is shown;
     * otherwise the footer becomes `NO_MORE_DATA` or `AUTO_REFRESH`.
     */
    fun updateSuccessfulState(isComplete: Boolean) {
        val adapter = adapter
        if (adapter == null) {
            Logger.d(TAG, "[updateSuccessfulState] fail adapter is null")
            return
        }
        adapter?.let {
            loading = false
            updateLoadState(loadState, LoadStateView.State.Hidden)
            if (it.dataCount == 0) {
                updateLoadState(loadState, LoadStateView.State.Empty())
            } else if (isComplete) {
                it.refreshType = BaseLoadMoreAdapter.NO_MORE_DATA
            } else {
                it.refreshType = BaseLoadMoreAdapter.AUTO_REFRESH
            }
        }
    }

    /**
     * With no data a full-view error is shown, whose retry runs a refresh. Otherwise the footer
     * shows the error and resets after 1000 ms.
     */
    fun updateFailedState(thr: Throwable) {
        val adapter = adapter
        if (adapter == null) {
            Logger.d(TAG, "[updateFailedState] fail adapter is null")
            return
        }
        adapter?.let { baseAdapter ->
            loading = false
            if (baseAdapter.dataCount == 0) {
                updateLoadState(loadState, LoadStateView.State.Error(thr, onRetry = { loadData(true) }))
            } else {
                baseAdapter.refreshType = BaseLoadMoreAdapter.LOAD_ERROR
                postDelayed(resetLoadingStateRunnable, 1000)
            }
        }
    }

    /**
     * Null maps to `Hidden`. An `Error` state carrying `onRetry` makes the whole state view
     * clickable to run it.
     */
    private fun updateLoadState(loadState: LoadStateView, state: LoadStateView.State?) {
        val value = state ?: LoadStateView.State.Hidden
        loadState.state = value

        (loadState.state as? LoadStateView.State.Error)?.onRetry?.let { callback ->
            loadState.setOnClickListener(ActionClickListener(callback))
        }
    }

    /**
     * Runs the action first, then reports the click to `EventCollector`.
     */
    private class ActionClickListener(private val action: () -> Unit) : OnClickListener {
        override fun onClick(view: View?) {
            action.invoke()
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    /**
     * Keeps a pending footer reset from running on a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(resetLoadingStateRunnable)
    }

    /**
     * With any layout manager other than `LinearLayoutManager` the index stays 0, which is always
     * a data row while data exists, so no load is requested.
     */
    inner class LoadMoreListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val layoutManager = recyclerView.layoutManager
                var lastVisibleItemIndex = 0
                if (layoutManager is LinearLayoutManager) {
                    lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition()
                }
                val size = adapter?.dataCount ?: 0
                if (size > 0) {
                    if (adapter?.getItemViewType(lastVisibleItemIndex) == BaseLoadMoreAdapter.TYPE_BOTTOM_VIEW) {
                        loadData(false)
                    }
                }
            }
        }
    }

    /** [listener] hears each load the list asks for (true: a refresh). */
    fun setLoadMoreListener(listener: (Boolean) -> Unit) {
        // Wraps the lambda in an `OnLoadMoreListener`, replacing any listener set before.
        loadMoreListener = object : OnLoadMoreListener {
            override fun onLoadMore(isRefresh: Boolean) = listener(isRefresh)
        }
    }

    interface OnLoadMoreListener {
        fun onLoadMore(isRefresh: Boolean)
    }

    companion object {
        private const val TAG = "LoadMoreRecycleView"
    }
}
