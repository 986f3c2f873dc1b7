/*
 * Shows a horizontal strip of followed anchors. Its click callback opens a listen fragment through
 * ARouter and logs an Umeng click. The constructor builds the RecyclerView and adapter once.
 * setData is called on each data load to toggle visibility, pass the tracking fields into the
 * adapter and swap the item decoration, depending on whether the list holds more items than fit
 * across the screen.
 */
package dalsanex.ixrovik.live.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.umeng.UmengAnalytics
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackConfig
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import dalsanex.ixrovik.commonlib.widget.HorizontalHandleTouchRecyclerView
import dalsanex.ixrovik.live.model.FollowData
import dalsanex.ixrovik.live.ui.adapter.LiveHomeFollowAnchorAdapter
import com.alibaba.android.arouter.launcher.ARouter

class LiveHomeFollowAnchorView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attributeSet, defStyleAttr) {
    private var recyclerView: HorizontalHandleTouchRecyclerView
    private var adapter: LiveHomeFollowAnchorAdapter
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    /** ListItemView 宽度  */
    private val listItemViewWidth: Int = DensityUtils.dip2px(context, 44.0 + 12.0)
    /** ListItemView 的间隔  */
    private var spacing: Int = DensityUtils.dip2px(context, 12.0)
    /** 边缘空余  */
    private var edgeSpacing: Int = DensityUtils.dip2px(context, 22.0)

    init {
        recyclerView = HorizontalHandleTouchRecyclerView(context)
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        adapter = LiveHomeFollowAnchorAdapter().apply {
            // Runs at click time, so sourcePage is whatever the most recent setData stored in the
            // adapter.
            clickCallback = {
                openListenFragment()
                UmengAnalytics.trackClick(AppContextUtils.getAppContext(), adapter.sourcePage, "关注主播", "", "更多",
                    PageTrackConfig.pageNames.get(182), "", "", "", "", "", "", "", "")
            }
        }
        recyclerView.adapter = adapter
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(recyclerView, layoutParams)
    }
    private fun openListenFragment() {
        ARouter.getInstance().build("/listen/frag_container").withInt("publish_type", 182).navigation()
    }

    /**
     * Counts how many 54dp slots fit across the screen, using integer division; for example, a
     * 1080px screen at density 3 gives 1080 / 162 = 6.
     */
    private fun getCanShowCount(): Int {
        val screenWidth = DensityUtils.getScreenWidth(context)
        return screenWidth / DensityUtils.dip2px(context, 54.0)
    }

    fun setData(datas: List<FollowData>?, clickEventName: String?, traceId: String?) {
        // Null or empty data hides the whole view and leaves the adapter's previous list
        // untouched.
        if (datas.isNullOrEmpty()) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        // With the six-slot example above, seven or more items make isOverflow true.
        val isOverflow: Boolean = datas.size > getCanShowCount()
        adapter.apply {
            sourcePage = clickEventName
            moduleName = traceId
        }

        // The previous decoration is removed first because RecyclerView keeps every decoration
        // added to it, and their offsets would otherwise pile up with each setData call.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration!!)
        }
        // When the list overflows, the third spacing argument becomes 0 instead of spacing; the
        // other arguments stay the same.
        itemDecoration = DensityUtils.createItemDecoration(spacing, 0, if (isOverflow) 0 else spacing, 0, edgeSpacing)
        recyclerView.addItemDecoration(itemDecoration!!)
        adapter.updateFollowList(datas)
    }
}
