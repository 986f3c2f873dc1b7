/*
 * Lists filter choices inside a FilterPopupWindow, highlighting the row whose filterType matches
 * the current selection and reporting each bound row. Callers set the selection and the listener;
 * neither setter redraws, so both should be set before setDataList. Tapping a row of a different
 * filterType closes the popup and hands that item to the listener. Tapping the selected type only
 * records the click.
 */
package dalsanex.ixrovik.commonlib.adapter

import popup.BasePopupWindow
import popup.FilterPopupWindow

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import dalsanex.ixrovik.commonlib.R
import dalsanex.ixrovik.commonlib.basedata.FilterTypeInfo
import dalsanex.ixrovik.commonlib.report.ReportHelperProvider
import dalsanex.ixrovik.commonlib.viewholder.RankFilterViewHolder

import com.tencent.qqlive.module.videoreport.collect.EventCollector

class RankFilterAdapter(private val dialog: FilterPopupWindow) :
    BaseRankAdapter<RankFilterViewHolder, FilterTypeInfo>() {

    private var selectedFilter: FilterTypeInfo? = null
    private var filterSelectedListener: BasePopupWindow.OnItemSelectedListener<FilterTypeInfo>? =
        null

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RankFilterViewHolder {
        return RankFilterViewHolder.create(parent)
    }

    override fun bindItem(viewHolder: RankFilterViewHolder, position: Int) {
        val filter = dataList[position]
        // Matched by filterType rather than object equality, so any item of the same type is drawn
        // as selected.
        if (selectedFilter?.filterType == filter?.filterType) {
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

        filter?.let {
            // Ties the report page to the popup's content view, then reports this row's view, type
            // and name; this runs again on every rebind.
            ReportHelperProvider.getReportHelper().bindPage(dialog.findViewById(android.R.id.content))
            ReportHelperProvider.getReportHelper()
                .reportFilterItem(viewHolder.itemView, it.filterType, it.name)
        }

        viewHolder.getTitleView()?.text = filter?.name
        viewHolder.itemView.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            // The popup is dismissed before the listener is called.
            if (selectedFilter?.filterType != filter?.filterType) {
                dialog.dismiss()
                filterSelectedListener?.onItemSelected(filter)
            }
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    /**
     * Only stores the value, with no redraw; rows pick it up the next time they are bound.
     */
    fun setSelectedFilter(selectedFilter: FilterTypeInfo?) {
        this.selectedFilter = selectedFilter
    }

    fun setFilterSelectedListener(listener: BasePopupWindow.OnItemSelectedListener<FilterTypeInfo>?) {
        filterSelectedListener = listener
    }
}
