/*
 * Shows the user's followed announcers in a horizontal list fed by the view model's LiveData, and
 * tells an optional callback whether a red point is due. onCreateView looks up the empty-state
 * views and binds the view model to the RecyclerView. loadData attaches the observer and starts
 * the first load, and onOutsideRefresh reloads later. A non-empty list is cut to at most ten
 * distinct entries and shown, then checked against per-account timestamps kept in SpHelper.
 * markDynamicRead writes those same timestamps, so the next check of unchanged data reports no red
 * point.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.analytic.tme.model.lr.element.MoreBtnReportInfo
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.commonlib.HorizontalBaseRecyclerAdapter
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.listen.account.model.AnnouncerView
import dalsanex.ixrovik.listen.book.ui.activity.AnchorLabelTabActivity
import dalsanex.ixrovik.listen.usercenter.ui.fragment.MineFragmentInterface
import dalsanex.ixrovik.listen.usercenternew.ui.adapter.MineFollowAdapter
import dalsanex.ixrovik.listen.usercenternew.utils.DownloadReportUtils
import dalsanex.ixrovik.listen.usercenternew.viewmodel.MinePageFollowViewModel
import dalsanex.ixrovik.pro.R

import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector

import exposure.ExposureReporter

import preference.SpHelper
import router.RouterFacade

/**
 * 【我的】页关注横滑列表 Fragment。
 *
 * 展示用户关注的主播列表，支持红点提示、空状态和跳转分类页。
 */
class MinePageFollowFragment : AbstractHorizontalMoreRecyclerFragment<AnnouncerView>(),
    MineFragmentInterface {

    /**
     * Assigned in onCreateView and read by the loadData observer, so the view must be created
     * before any list is delivered.
     */
    lateinit var emptyLayout: LinearLayout
    lateinit var followButton: TextView
    /**
     * Set through setCallback. While it is null, results are shown but nothing is reported.
     */
    private var callback: FollowCallback? = null

    /**
     * Scoped to the fragment rather than its view, so loaded data outlives a view rebuild.
     */
    private val viewModel by viewModels<MinePageFollowViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.layout_more_recyclerview_follow_v2
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        emptyLayout = view.findViewById(R.id.ll_empty)
        followButton = view.findViewById(R.id.tv_follow)
        viewModel.bindStateView(getRecyclerView(), viewLifecycleOwner)
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view)
        return view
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
                // Every item gets these offsets, the first one included, so the list starts 12dp
                // in from the left edge.
                outRect.top = DensityUtil.dp2px(context, 2.0)
                outRect.left = DensityUtil.dp2px(context, 12.0)
            }
        }
    }

    override fun createAdapter(): HorizontalBaseRecyclerAdapter<AnnouncerView> {
        return MineFollowAdapter()
    }

    /**
     * Reloads only after the base class reports initialization. The first load comes from
     * loadData, which passes true instead of false.
     */
    override fun onOutsideRefresh() {
        if (isInitialized()) {
            viewModel.loadFollowList(false)
        }
    }

    override fun loadData() {
        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and a later loadData adds a fresh one.
        viewModel.getFollowListLiveData()
            .observe(viewLifecycleOwner) { followList ->
                if (followList.isNullOrEmpty()) {
                    emptyLayout.visibility = View.VISIBLE
                    followButton.visibility = View.VISIBLE
                    showEmptyView("暂无关注的主播")
                    // An empty list can never need a red point, so false is reported.
                    callback?.onCallback(false)
                    // Tapping the empty view only reports the click, with no reload; the button
                    // below is what leads somewhere.
                    getEmptyView().setOnClickListener {
                        EventCollector.getInstance().onViewClickedBefore(it)
                        EventCollector.getInstance().onViewClicked(it)
                    }
                    followButton.setOnClickListener {
                        EventCollector.getInstance().onViewClickedBefore(it)
                        openAnchorClassify()
                        EventCollector.getInstance().onViewClicked(it)
                    }
                } else {
                    emptyLayout.visibility = View.GONE
                    val limitList = limitAnnouncers(followList)
                    setData(limitList)
                    callback?.onCallback(hasNewDynamic(limitList))
                }
            }
        viewModel.loadFollowList(true)
    }

    /**
     * Trims the list first and removes duplicates second, so duplicates within the first ten are
     * not refilled from later items. For example, 12 items with one repeat among the first ten
     * yield 9.
     */
    private fun limitAnnouncers(list: List<AnnouncerView>): List<AnnouncerView> {
        val result = mutableListOf<AnnouncerView>()
        if (list.size > 10) {
            result.addAll(list.subList(0, 10))
        } else {
            result.addAll(list)
        }
        return result.distinct().toMutableList()
    }

    /**
     * Counts eligible announcers whose dynamic timestamp differs from the stored one, keyed by the
     * prefix plus current user id plus the announcer id. A missing dynamic and a missing stored
     * value both read as 0, so they never count. Stored 100 against dynamic 150 gives 1 and so
     * true. The test is inequality, so an older timestamp also counts.
     */
    private fun hasNewDynamic(list: List<AnnouncerView>): Boolean {
        var needRedPointCount = 0
        list.forEach {
            if (MineFollowAdapter.isAnnouncerNeedRedPoint(it)) {
                val userId = "${AccountManager.getUserId()}_${it.userId}"
                val localTimestamp = SpHelper.getLong(
                    "${KEY_SP_PREFIX}${userId}", 0L
                )
                val dynamicTimestamp = it.dynamic?.timestamp ?: 0L
                if (dynamicTimestamp != localTimestamp) {
                    needRedPointCount++
                }
            }
        }
        return needRedPointCount > 0
    }

    private fun openAnchorClassify() {
        // A logged-in user goes to the classify page with a bundle from createBundle(0). Anyone
        // else is sent to login instead.
        if (AccountManager.isLogin()) {
            RouterFacade.getInstance().build("/listen/anchor/classify")
                .with(AnchorLabelTabActivity.createBundle(0)).navigation()
        } else {
            RouterFacade.getInstance().build("/account/login").navigation()
        }
    }

    override fun onMoreClick(view: View) {
        ExposureReporter.Companion.getInstance().report(
            MoreBtnReportInfo(
                view,  "", "关注"
            )
        )
        DownloadReportUtils.reportFollowMoreClick()
    }

    /**
     * Uses the same key as hasNewDynamic, over the adapter's data, which is the trimmed list. It
     * writes only when a value differs and does not notify the callback.
     */
    fun markDynamicRead() {
        val list = getAdapter().data
        list.forEachIndexed { _, item ->
            if (MineFollowAdapter.isAnnouncerNeedRedPoint(item)) {
                val userId = "${AccountManager.getUserId()}_${item.userId}"
                val lastTimestamp = item.dynamic?.timestamp ?: 0L
                val localTimestamp = SpHelper.getLong("${KEY_SP_PREFIX}${userId}", 0L)
                if (lastTimestamp != localTimestamp) {
                    SpHelper.putLong("${KEY_SP_PREFIX}${userId}", lastTimestamp)
                }
            }
        }
    }

    fun setCallback(callback: FollowCallback) {
        this.callback = callback
    }

    /**
     * Receives true when at least one shown announcer has an unseen dynamic.
     */
    abstract interface FollowCallback {
        abstract fun onCallback(hasRedPoint: Boolean)
    }

    companion object {
        /**
         * Shared by the read in hasNewDynamic and the write in markDynamicRead, which must stay in
         * step.
         */
        private const val KEY_SP_PREFIX = "key_mine_page_follow_anchor_red_point_"
    }
}
