/*
 * Auto-scrolling row of MenuBarGroup.ColumnInfo cards that is driven by window attach, detach and
 * visibility callbacks, and that also serves as its own LifecycleOwner. Each callback first moves
 * the LifecycleRegistry: CREATED on attach, START and RESUME when shown, PAUSE and STOP when
 * hidden, DESTROYED on detach. It then calls onPause, or calls onResume with the configured
 * interval when the adapter already holds data. The adapter is captured in getCustomAdapter, so
 * resume is skipped until that has run and setData has supplied a non-empty list.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.book.detail.widget.AutoScrollItemView
import dalsanex.ixrovik.listen.usercenternew.data.MenuBarGroup
import dalsanex.ixrovik.listen.usercenternew.ui.adapter.PageNewCardMenuAdapter
import configkeys.ResourceIds
import numbers.NumberParser
import remoteconfig.RemoteConfigUtils

class MinePageCardMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AutoScrollItemView<MenuBarGroup.ColumnInfo>(context, attrs, defStyleAttr), LifecycleOwner {

    private var adapter: PageNewCardMenuAdapter? = null

    private val mRegistry = LifecycleRegistry(this)

    // Scroll interval in milliseconds, configured remotely in seconds (default 6)
    private val timeGap by lazy {
        // Because the value is lazy, the remote config is read once, on first use. For example, a
        // configured value of 10 gives 10000.
        NumberParser.parseInt(RemoteConfigUtils.getParam(context, ResourceIds.MINE_MENU_TIME_GAP), 6) * 1000
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Moves the registry from INITIALIZED to CREATED so the visibility callbacks below, which
        // only act from CREATED or RESUMED, can start the lifecycle.
        mRegistry.currentState = Lifecycle.State.CREATED
        if (isShown) {
            val dataList = adapter?.dataList
            if (!dataList.isNullOrEmpty()) {
                onResume(timeGap)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mRegistry.currentState = Lifecycle.State.DESTROYED
        onPause()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // The state checks keep ON_START/ON_RESUME and ON_PAUSE/ON_STOP paired. Hiding from
        // RESUMED ends in CREATED, so the next show can resume again, while after detach
        // (DESTROYED) neither branch matches.
        if(isVisible && mRegistry.currentState == Lifecycle.State.CREATED) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        } else if (!isVisible && mRegistry.currentState == Lifecycle.State.RESUMED) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }

        if (!isVisible) {
            onPause()
        } else {
            val dataList = adapter?.dataList
            if (!dataList.isNullOrEmpty()) {
                onResume(timeGap)
            }
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Makes the same transitions as onVisibilityAggregated, driven by the window's visibility
        // instead of this view's aggregated visibility.
        if(visibility == View.VISIBLE && mRegistry.currentState == Lifecycle.State.CREATED) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        } else if (visibility != View.VISIBLE && mRegistry.currentState == Lifecycle.State.RESUMED) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
        if (visibility != View.VISIBLE) {
            onPause()
        } else {
            val dataList = adapter?.dataList
            if (!dataList.isNullOrEmpty()) {
                onResume(timeGap)
            }
        }
    }

    override fun getCustomAdapter(
        context: Context,
        recyclerView: RecyclerView
    ): PageNewCardMenuAdapter {
        return PageNewCardMenuAdapter(context, recyclerView).apply {
            // Keeps the created adapter so the callbacks above can check its dataList before
            // resuming.
            this@MinePageCardMenuView.adapter = this
        }
    }

    fun setData(columns: List<MenuBarGroup.ColumnInfo>) {
        setDataList(columns)
    }

    fun setBgColor(color: Int) {

    }

    override val lifecycle: Lifecycle
        get() = mRegistry
}
