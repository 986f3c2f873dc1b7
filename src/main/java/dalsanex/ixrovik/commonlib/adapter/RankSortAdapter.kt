/*
 * Lists time ranking choices inside a RankPopupWindow, highlighting the row whose rangeType
 * matches the current selection and reporting each bound row. The selection and listener setters
 * only store values, so set them before setDataList to see the right highlight. Tapping a row of
 * another rangeType closes the popup and passes that ranking to the listener. Tapping the already
 * chosen range only records the click.
 */
package dalsanex.ixrovik.commonlib.adapter

import popup.BasePopupWindow
import popup.RankPopupWindow

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import dalsanex.ixrovik.commonlib.R
import dalsanex.ixrovik.commonlib.basedata.TimeRanking
import dalsanex.ixrovik.commonlib.report.ReportHelperProvider
import dalsanex.ixrovik.commonlib.viewholder.RankSortViewHolder

import com.tencent.qqlive.module.videoreport.collect.EventCollector

class RankSortAdapter(private val dialog: RankPopupWindow) :
    BaseRankAdapter<RankSortViewHolder, TimeRanking>() {

    private var selectedRanking: TimeRanking? = null
    private var rankingSelectedListener: BasePopupWindow.OnItemSelectedListener<TimeRanking>? = null

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RankSortViewHolder {
        return RankSortViewHolder.create(parent)
    }

    override fun bindItem(viewHolder: RankSortViewHolder, position: Int) {
        val ranking = dataList[position]
        // Compared by rangeType, not by object, so a ranking from elsewhere with the same
        // rangeType still highlights this row.
        if (selectedRanking?.rangeType == ranking?.rangeType) {
            //选中
            viewHolder.getSelectView().visibility = View.VISIBLE
            viewHolder.getTitleView()?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            viewHolder.getTitleView()?.setTextColor(ContextCompat.getColor(viewHolder.itemView.context,
                R.color.color_f39c11))
        } else {
            viewHolder.getSelectView().visibility = View.GONE
            viewHolder.getTitleView()?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            viewHolder.getTitleView()?.setTextColor(ContextCompat.getColor(viewHolder.itemView.context,
                R.color.color_4f4f4f))
        }

        ranking?.let {
            // Binds the report page to the popup's content view before reporting the row's view,
            // rangeType and name; repeated on each rebind.
            ReportHelperProvider.getReportHelper().bindPage(dialog.findViewById(android.R.id.content))
            ReportHelperProvider.getReportHelper()
                .reportTimeRankingItem(viewHolder.itemView, it.rangeType, it.name)
        }

        viewHolder.getTitleView()?.text = ranking?.name
        viewHolder.itemView.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            // The popup closes first, then the listener gets the new ranking.
            if (selectedRanking?.rangeType != ranking?.rangeType) {
                dialog.dismiss()
                rankingSelectedListener?.onItemSelected(ranking)
            }
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    /**
     * No redraw follows; the highlight changes only when rows are next bound.
     */
    fun setSelectedRanking(selectedRanking: TimeRanking?) {
        this.selectedRanking = selectedRanking
    }

    fun setRankingSelectedListener(listener: BasePopupWindow.OnItemSelectedListener<TimeRanking>?) {
        rankingSelectedListener = listener
    }
}
