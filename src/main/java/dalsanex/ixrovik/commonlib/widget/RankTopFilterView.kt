/*
 * Shows a ranking-range selector, a filter-type selector and an optional label that opens a web
 * page. setData fills the rankings and filterTypes lists, then updateRankView and updateFilterType
 * pick the selected entries and set each part's visibility and text. Tapping a selector opens a
 * popup with the current list and selection; picking an item updates the shown state, calls the
 * RankRangeClickListener and sends a report event. updateFilterView lets the host change both
 * selections from outside. Each popup's arrow turns to 180 degrees while it is open and back on
 * dismiss.
 */
package dalsanex.ixrovik.commonlib.widget

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import dalsanex.ixrovik.commonlib.R
import dalsanex.ixrovik.commonlib.basedata.FilterTypeInfo
import dalsanex.ixrovik.commonlib.basedata.TimeRanking
import dalsanex.ixrovik.commonlib.databinding.LayoutRankTopFilterBinding
import dalsanex.ixrovik.commonlib.report.ReportHelperProvider
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.DimenUtils
import dalsanex.ixrovik.commonlib.utils.Logger
import dalsanex.ixrovik.commonlib.utils.StringUtils
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import popup.BasePopupWindow
import popup.FilterPopupWindow
import popup.RankPopupWindow
import router.RouteNavigator

class RankTopFilterView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {

    /**
     * Set in initView from the init block, so it is ready before any other method can run.
     */
    private lateinit var viewBinding: LayoutRankTopFilterBinding
    private val rankings: MutableList<TimeRanking> = mutableListOf()
    private val filterTypes: MutableList<FilterTypeInfo> = mutableListOf()
    /**
     * Updated only when the matching list has more than one entry; otherwise it keeps its previous
     * value.
     */
    private var selectedRanking: TimeRanking? = null
    private var selectedFilterType: FilterTypeInfo? = null
    private var rankUrl: String? = null
    private var rankLabel: String? = null
    /**
     * Both types start at 0, which updateFilterView treats as "no request" when it gets 0 for
     * both.
     */
    private var rangeType: Int = 0
    private var filterType: Int = 0
    private val tag = RankTopFilterView::class.java.simpleName
    private var rankRangeClickListener: RankRangeClickListener? = null

    init {
        initView()
    }

    private fun initView() {
        // attachToRoot is true, so the inflated layout becomes this FrameLayout's child.
        viewBinding = LayoutRankTopFilterBinding.inflate(LayoutInflater.from(context), this, true)
        viewBinding.rankTopLayout.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            showRankPopup()
            EventCollector.getInstance().onViewClicked(view)
        }

        viewBinding.rankFilterLayout.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            showFilterPopup()
            EventCollector.getInstance().onViewClicked(view)
        }

        viewBinding.tvRankLabel.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            // With an empty or null rankUrl, the label click is only recorded and nothing opens.
            if (StringUtils.isNotEmpty(rankUrl)) {
                RouteNavigator.getInstance().build("/common/webview")
                    .withString("key_url", rankUrl)
                    .withBoolean("need_share", false)
                    .navigation()
            }
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    private fun updateFilterType(filterType: Int) {
        this.filterType = filterType
        val filterTypeInfo = DimenUtils.getFilterTypeInfo(filterTypes, filterType)

        // The selector is shown only when there is a real choice; with zero or one entry it is
        // hidden and selectedFilterType is left unchanged.
        if (filterTypes.size > 1) {
            selectedFilterType = filterTypeInfo
            viewBinding.rankFilterLayout.visibility = View.VISIBLE
            viewBinding.tvRankFilter.text =
                if (StringUtils.isNotEmpty(filterTypeInfo?.name)) filterTypeInfo?.name else ""
        } else {
            viewBinding.rankFilterLayout.visibility = View.GONE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any running arrow rotation and drops the reference to the ImageView once the view
        // leaves the window.
        animator?.cancel()
        animator = null
    }

    private var animator: ObjectAnimator? = null
    private fun rotateArrow(imageView: ImageView, from: Float, to: Float) {
        // Each call replaces the field, so on detach only the most recent rotation is cancelled.
        animator = ObjectAnimator.ofFloat(imageView, "rotation", from, to).apply {
            duration = 100
            start()
        }
    }

    private fun showFilterPopup() {
        // Without entries or an Activity that is still running, no popup opens and the arrow stays
        // put.
        if (filterTypes.isEmpty()) return
        val context = context
        if (context !is Activity || context.isFinishing) {
            return
        }
        // Distance from the right edge of the container to the filter button, plus a margin
        val offset = viewBinding.rootLayout.width - viewBinding.rankFilterLayout.right +
                DimenUtils.dip2px(AppContextUtils.getAppContext(), 16.0)

        // Example: rootLayout width 1080, rankFilterLayout.right 900, 16dp at density 3 is 48px,
        // so offset = 180 + 48 = 228.
        FilterPopupWindow(this, offset,
            R.style.dialog_popwindow,
            object : BasePopupWindow.OnItemSelectedListener<FilterTypeInfo> {
                override fun onItemSelected(data: FilterTypeInfo?) {
                    // A null selection is treated as filter type 0.
                    updateFilterType(data?.filterType ?: 0)
                    rankRangeClickListener?.onFilterTypeSelected(data)
                    ReportHelperProvider.getProvider()
                        .reportFilterTypeView(viewBinding.tvRankFilter, data?.filterType ?: 0, data?.name)
                }

                override fun onDismiss() {
                    rotateArrow(viewBinding.ivRankFilter, 180f, 0f)
                }
            }).apply {
            setDataList(filterTypes, selectedFilterType)
        }.show()

        // The arrow rotates after show(); onDismiss above turns it back from 180 to 0.
        rotateArrow(viewBinding.ivRankFilter, 0f, 180f)
        rankRangeClickListener?.onPopupStateChanged(false)
    }

    private fun showRankPopup() {
        if (rankings.isEmpty()) return
        val context = context
        if (context !is Activity || context.isFinishing) {
            return
        }
        // Distance from the right edge of the container to the rank button, plus a margin
        val offset = viewBinding.rootLayout.width - viewBinding.rankTopLayout.right +
                DimenUtils.dip2px(AppContextUtils.getAppContext(), 15.0)

        RankPopupWindow(this, offset,
            R.style.dialog_popwindow,
            object : BasePopupWindow.OnItemSelectedListener<TimeRanking> {
                override fun onItemSelected(data: TimeRanking?) {
                    // Passes the current label and URL back in, so choosing a range changes only
                    // the range and keeps the label as it is.
                    updateRankView(data?.rangeType ?: 0, rankLabel, rankUrl)
                    rankRangeClickListener?.onRankingSelected(data)
                    ReportHelperProvider.getProvider()
                        .reportRankRangeView(viewBinding.tvRankTop, data?.rangeType ?: 0, data?.name)
                }

                override fun onDismiss() {
                    rotateArrow(viewBinding.ivRankTop, 180f, 0f)
                }
            }).apply {
            setDataList(rankings, selectedRanking)
        }.show()

        rotateArrow(viewBinding.ivRankTop, 0f, 180f)
        rankRangeClickListener?.onPopupStateChanged(false)
    }

    private fun updateRankView(
        rankType: Int,
        tagStr: String?,
        rank_url: String?
    ) {
        // All three fields are written before the lookup and view updates, so the label click and
        // later comparisons see the new values.
        this.rangeType = rankType
        rankUrl = rank_url
        rankLabel = tagStr
        // The entry is looked up in rankings, so rankings must already hold the new list; a type
        // with no match gives null, which shows an empty name.
        val timeRanking = DimenUtils.getTimeRanking(rankings, rankType)

        if (StringUtils.isNotEmpty(tagStr)) {
            viewBinding.tvRankLabel.visibility = View.VISIBLE
            viewBinding.tvRankLabel.text = tagStr
            // rankUrl and rankLabel always take the values passed in, so the label click uses the
            // current URL.
            if (StringUtils.isNotEmpty(rank_url)) {
                viewBinding.rankLabelArrow.visibility = View.VISIBLE
                rankUrl = rank_url
                rankLabel = tagStr
            } else {
                viewBinding.rankLabelArrow.visibility = View.GONE
            }
        } else {
            viewBinding.tvRankLabel.visibility = View.GONE
            viewBinding.rankLabelArrow.visibility = View.GONE
        }

        // As with filter types, the range selector is shown only when rankings has more than one
        // entry.
        if (rankings.size > 1) {
            selectedRanking = timeRanking
            viewBinding.rankTopLayout.visibility = View.VISIBLE
            viewBinding.tvRankTop.text =
                if (StringUtils.isNotEmpty(timeRanking?.name)) timeRanking?.name else ""
        } else {
            viewBinding.rankTopLayout.visibility = View.GONE
        }
    }

    fun updateFilterView(rankType: Int, filterType: Int) {
        // Example: updateFilterView(0, 0) returns at once, even if the current types are something
        // else.
        if (rankType == 0 && filterType == 0) {
            Logger.log(4, tag, "updateFilterView，rangeType == 0 && filterType == 0")
            return
        }
        // Example: with rangeType 2 and filterType 1 already set, updateFilterView(2, 1) does
        // nothing and the listener is not called.
        if (rankType == this.rangeType && filterType == this.filterType) {
            Logger.log(4, tag, "updateFilterView，筛选项相同，不更新")
            return
        }

        // Looked up from the requested type, not from the stored one, so onFilterChanged gets the
        // entries for both requested types even when only one of them changed.
        val timeRanking = DimenUtils.getTimeRanking(rankings, rankType)
        if (rankType != this.rangeType) {
            Logger.log(4, tag, "updateFilterView:rangeType=$rankType")
            // Keeps the stored label and URL and changes only the range.
            updateRankView(rankType, rankLabel, rankUrl)
            ReportHelperProvider.getProvider()
                .reportRankRangeView(viewBinding.tvRankTop, rankType, timeRanking?.name)
        }
        val filterTypeInfo = DimenUtils.getFilterTypeInfo(filterTypes, filterType)
        if (filterType != this.filterType) {
            Logger.log(4, tag, "updateFilterView:filterType=$filterType")
            updateFilterType(filterType)
            ReportHelperProvider.getProvider()
                .reportFilterTypeView(viewBinding.tvRankFilter, filterTypeInfo?.filterType ?: 0, filterTypeInfo?.name)
        }

        // Called once per accepted request, after whichever side changed has been updated and
        // reported.
        rankRangeClickListener?.onFilterChanged(timeRanking, filterTypeInfo)
    }

    fun setData(
        rankings_: List<TimeRanking>?,
        rangeType_: Int,
        filterTypes_: List<FilterTypeInfo>?,
        filterType_: Int,
        rankLabel_: String?,
        rankUrl_: String?
    ) {
        // A null list keeps the previous contents; an empty list clears them.
        rankings_?.apply {
            rankings.clear()
            rankings.addAll(this)
        }

        filterTypes_?.apply {
            filterTypes.clear()
            filterTypes.addAll(this)
        }

        // The lists must be filled before this, because the update looks up the selected entries
        // in them; the report that follows reads selectedRanking, which still holds its older
        // value when rankings has one entry or fewer.
        updateRankView(rangeType_, rankLabel_, rankUrl_)
        ReportHelperProvider.getProvider().reportRankRangeView(viewBinding.tvRankTop, rangeType_, selectedRanking?.name)
        updateFilterType(filterType_)
        ReportHelperProvider.getProvider().reportFilterTypeView(viewBinding.tvRankFilter, filterType_, selectedFilterType?.name)
    }

    fun setRankRangeClickListener(rankRangeClickListener: RankRangeClickListener?) {
        this.rankRangeClickListener = rankRangeClickListener
    }

    /**
     * onPopupStateChanged is called with false each time a popup opens; onFilterTypeSelected and
     * onRankingSelected come from popup picks, and onFilterChanged comes from updateFilterView.
     */
    interface RankRangeClickListener {
        fun onFilterTypeSelected(data: FilterTypeInfo?)
        fun onRankingSelected(data: TimeRanking?)
        fun onPopupStateChanged(isTransparent: Boolean)
        fun onFilterChanged(data: TimeRanking?, filterData: FilterTypeInfo?)
    }

}
