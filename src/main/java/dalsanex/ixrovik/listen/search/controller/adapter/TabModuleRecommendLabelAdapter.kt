/*
 * Binds recommended book items into list rows and reports each bound row for exposure. On every
 * bind the holder receives the keyword and module fields, and then reportResource builds one
 * report and sends it twice. The first send is tied to the row view and the second to the holder's
 * report view, and both carry the shared extraParams map. The module fields are read at bind time,
 * so a later change affects only rows bound after it.
 */
package dalsanex.ixrovik.listen.search.controller.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfoWrap
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.SearchResourceItemNew
import dalsanex.ixrovik.listen.search.ui.viewholder.ItemSearchTabAllRecommendSeriesBookViewHolder
import exposure.ExposureReporter
import java.util.UUID

class TabModuleRecommendLabelAdapter(
    flag: Boolean = false,
    var keyword: String = ""
) : BaseSimpleRecyclerAdapter<SearchResourceItemNew>(flag) {

    var moduleTitle: String? = null
    var searchId: String? = null
    var srcOrder: Int? = null
    var moduleId: String? =  null
    var moduleExtra: String? =  null
    var extraParams: HashMap<String, Any?>? = null

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemSearchTabAllRecommendSeriesBookViewHolder.create(parent, 2)
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // A position past the end or a null item returns without binding or reporting.
        val data = mDataList.getOrNull(position) ?: return
        val bookHolder = holder as? ItemSearchTabAllRecommendSeriesBookViewHolder ?: return
        bookHolder.bind(keyword, moduleTitle, moduleId, moduleExtra, data)
        reportResource(data, bookHolder, position)
    }

    fun reportResource(data: SearchResourceItemNew, holder: ItemSearchTabAllRecommendSeriesBookViewHolder, position: Int) {
        // The H5 check comes first, so an item with isH5Book() == 1 and entityType == 1 gets 1,
        // not 0. A non-H5 item with entityType 1 gets 0, and anything else gets 2.
        val resType = when {
            data.isH5Book() == 1 -> 1
            data.entityType == 1 -> 0
            else -> 2
        }
        val vipFlag = if (data.entityType == 1) 0 else 1

        // The map is created once and then reused by every bind. lr_search_id is overwritten with
        // the current searchId each time, so all reports from this adapter hold the same map
        // instance.
        if (extraParams == null) {
            extraParams = HashMap()
        }
        extraParams?.put("lr_search_id", searchId)

        // A fresh UUID is made per bind, so rebinding a row gives it a new id. overallPos is
        // shifted down by one: 3 is reported as 2, and null stays null.
        val reportInfo = ResReportInfo(
            holder.itemView,
            data.hashCode(),
            position,
            data.id,
            data.name,
            null,
            null,
            moduleTitle,
            keyword,
            UUID.randomUUID().toString(),
            srcOrder,
            data.overallPos?.minus(1),
            resType,
            vipFlag,
            null,
            null,
            null,
            data.sourceType.toString(),
            data.eagleTf
        )

        ExposureReporter.getReporter().exposeResource(ResReportInfoWrap(reportInfo, extraParams))
        // Same report bound to the holder's own report view
        val clickReportInfo = reportInfo.copy(holder.getReportView())
        ExposureReporter.getReporter().exposeResourceView(ResReportInfoWrap(clickReportInfo, extraParams))
    }
}
