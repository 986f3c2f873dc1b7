/*
 * Binds each rank entry into a NovelRankModuleChildViewHolder. It passes the entry to the holder's
 * rank child view along with the inherited publish type, rank and module identifiers, then reports
 * the bind to the event collector.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.view.ViewGroup
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.ui.viewholder.NovelRankModuleChildViewHolder
import com.tencent.qqlive.module.videoreport.collect.EventCollector

class NovelRankModuleChildAdapter : CommonRankModuleChildAdapter<NovelRankModuleChildViewHolder>() {


    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NovelRankModuleChildViewHolder {
        return NovelRankModuleChildViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: NovelRankModuleChildViewHolder, position: Int) {
        // The cast to a nullable type lets a null slot through to the check below. An element of
        // another type would throw ClassCastException here.
        val entityInfo = dataList[position] as CommonModuleEntityInfo?
        if (entityInfo != null) {
            // The trace context is set again on every bind because holders are recycled across
            // positions.
            holder.rankChildView.setTraceContext(mTraceContext)
            holder.rankChildView.setData(
                publishType, entityInfo, rankName, rankId.toString(), holder.itemView, position,
                moduleId, moduleName, subModuleId, subModuleName
            )
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }
}
