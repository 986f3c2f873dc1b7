/*
 * Splits the module's entries into pages of three, with each RecyclerView row holding one page.
 * setModuleData replaces the entries and the report parameters and then refreshes. getItemCount
 * rounds the page count up so that a partial last page still gets a row. onBindViewHolder sizes
 * the row and hands its child view the slice of entries for that page.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.view.ViewGroup
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.data.ModuleDtReportTempParam
import dalsanex.ixrovik.listen.book.ui.viewholder.PopularTypeModuleViewHolder
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import kotlin.math.ceil

class PopularTypeModuleAdapter: ModuleReportBaseAdapter<PopularTypeModuleViewHolder>() {

    var offsetId: Long? = 0L

    // 模块item
    val moduleItems = mutableListOf<CommonModuleEntityInfo>()

    /**
     * A null list keeps the current entries, but the report parameters are still replaced and the
     * rows are still refreshed.
     */
    fun setModuleData(list: List<CommonModuleEntityInfo>?, moduleDtReportTempParam: ModuleDtReportTempParam?) {
        changeModuleDtReportTempParam(moduleDtReportTempParam)
        list?.let {
            moduleItems.clear()
            moduleItems.addAll(list)
        }
        notifyDataSetChanged()
    }

    // 每组3个item
    override fun getItemCount(): Int {
        // Dividing by 1.0 forces floating-point division so ceil can round up. For example, 7
        // entries give ceil(2.33) = 3 rows, and 0 entries give 0 rows.
        return ceil(moduleItems.size / 1.0 / 3).toInt()
    }

    override fun onBindViewHolder(holder: PopularTypeModuleViewHolder, position: Int) {
        val childView = holder.childView
        // itemCount counts pages, so this is true only for the row that holds the final (possibly
        // partial) group.
        val lastItem = position == itemCount - 1
        // 获取应用上下文,用于计算item宽度
        val context = AppContextHolder.getApplication()
        // Only the last page is screen-wide; every other page is a fixed 222dp, so the following
        // page stays partly visible.
        val width = if (lastItem) {
            // 最后一个item宽度设置为屏幕宽度
            DensityUtil.getScreenWidth(context)
        } else {
            // 222dp
            DensityUtil.dip2px(context, 222.0)
        }
        val moduleParams = childView.layoutParams as ViewGroup.MarginLayoutParams
        moduleParams.width = width
        childView.layoutParams = moduleParams

        // The slice is half-open [start, end). With 7 entries, page 2 gets subList(6, 7), a single
        // entry, because getGroupEnd clamps the end.
        childView.setDataInfo(lastItem, position, moduleDtReportTempParam, moduleItems.subList(getGroupStart(position), getGroupEnd(position)))
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    /**
     * 获取goupView区间
     */
    private fun getGroupStart(index: Int): Int {
        return index * 3
    }

    /**
     * Clamps the exclusive end of a page to the list size, so the last page can hold fewer than
     * three entries without going out of bounds.
     */
    private fun getGroupEnd(index: Int): Int {
        val endValue = (index + 1) * 3
        return if (endValue < moduleItems.size) {
            endValue
        } else {
            moduleItems.size
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PopularTypeModuleViewHolder {
        return PopularTypeModuleViewHolder.from(parent)
    }

}
