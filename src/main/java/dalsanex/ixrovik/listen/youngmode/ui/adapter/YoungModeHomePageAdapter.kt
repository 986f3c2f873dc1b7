/*
 * Binds CommonModuleEntityInfo items into ItemBookDetailHomeModeViewHolder rows and reports a
 * resource exposure each time a row is bound. setPageInfo should run before binding, because every
 * exposure report reads lastPageId at bind time.
 */
package dalsanex.ixrovik.listen.youngmode.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfoWrap
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.ui.viewholder.ItemBookDetailHomeModeViewHolder
import report.ExposureReporter
import java.util.HashMap
import java.util.UUID

class YoungModeHomePageAdapter : BaseSimpleRecyclerAdapter<CommonModuleEntityInfo>(true) {
    /**
     * Set together with lastPageId by setPageInfo.
     */
    var pageId = ""
    var lastPageId = ""
    fun reportItemExposure(block: CommonModuleEntityInfo?, itemView: View?, position: Int, paramsMap: MutableMap<String, Any>? = mutableMapOf()) {

        block ?: return

        // Each report gets a fresh random UUID, so rebinding the same position produces a new
        // report id. The two int flags are 1 when block.type is 1 and 1 when entityType is
        // anything other than 1; for example, type 2 with entityType 3 gives 0 and 1.
        val resReportInfo = ResReportInfo(itemView, block.hashCode(), position, block.id, null, null,
                lastPageId, null, UUID.randomUUID().toString(), null, null,
                if (block.type == 1) 1 else 0, if (block.entityType != 1) 1 else 0,
                null, null, null, null, block.eagleTf)

        // A null paramsMap is replaced by an empty HashMap; the default argument is already a new
        // empty map.
        ExposureReporter.resReporter().report(ResReportInfoWrap(resReportInfo, paramsMap ?: HashMap<String, Any>()))
    }

    fun setPageInfo(pageId: String, lastPageId: String) {
        this.pageId = pageId
        this.lastPageId = lastPageId
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // An out-of-range position returns without binding or reporting.
        val item = mDataList.getOrNull(position) ?: return
        if (holder is ItemBookDetailHomeModeViewHolder) {
            holder.bindData(item)
            holder.itemView?.let { it ->
                //曝光上报
                reportItemExposure(item, it, position)
            }
        }
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = ItemBookDetailHomeModeViewHolder.createItem(LayoutInflater.from(parent.context), parent)
        return holder
    }
}
