/*
 * Binds a list of similar recommendations. Each row shows a name, tags, a square cover sized from
 * MediaPlayerUtils and a formatted hot count. Each bind reports the row as an exposure with a new
 * random UUID. A tap reports the id under clickPosition before building and sending a
 * TrackEventBuilder event. Unlike the same-series adapters, both cover loading and the track type
 * test for entityType 2 rather than 0.
 */
package dalsanex.ixrovik.listen.mediaplayer3.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.TagUtils
import dalsanex.ixrovik.commonlib.utils.TextViewUtil
import dalsanex.ixrovik.listen.book.data.ResourceItem
import dalsanex.ixrovik.listen.book.utils.ImageLoaderUtils
import dalsanex.ixrovik.listen.mediaplayer3.ui.holder.SimilarRecommendViewHolder
import dalsanex.ixrovik.listen.mediaplayer3.utils.MediaPlayerUtils

import java.util.UUID

import track.TrackEventBuilder

import report.ReportHelper

class SimilarRecommendAdapter : BaseSimpleRecyclerAdapter<ResourceItem>(false) {
    private var clickPosition = ""
    fun mapResType(type: Int): Int {
        return when (type) {
            2 -> 2
            else -> 0
        }
    }
    /**
     * Called on every bind, so recycled rows take the current value of getCoverSize; width and
     * height are always set equal.
     */
    fun setCoverSize(coverView: View) {
        val params = coverView.layoutParams
        val coverSize = MediaPlayerUtils.getCoverSize()
        params.width = coverSize
        params.height = coverSize
        coverView.layoutParams = params
    }
    override fun onBindContentViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast throws if the holder is not a SimilarRecommendViewHolder.
        val holder = viewHolder as SimilarRecommendViewHolder
        val data = mDataList[position]
        holder.nameView.text = data.name
        TagUtils.bindTags(
            holder.tagView,
            TagUtils.toTagList(data.tags)
        )
        setCoverSize(holder.coverView)

        // This test is the reverse of the one in the same-series adapters. Type 2 loads the cover
        // as given, and every other type gets the suffix, so type 1 gets it here but not there.
        if (data.entityType == 2) {
            ImageLoaderUtils.loadCover(holder.coverView, data.cover)
        } else {
            ImageLoaderUtils.loadCoverWithSuffix(holder.coverView, data.cover, "_326x326")
        }
        holder.hotCountView.text = TextViewUtil.formatCount(data.hot)
        // A fresh UUID on each bind means a rebound row is reported with a new id.
        val resReportInfo: ResReportInfo = ResReportInfo(holder.itemView,
            data.hashCode(),
            position,
            data.entityType,
            data.id,
            "",
            "相似推荐",
            mapResType(data.entityType),
            UUID.randomUUID().toString())
        EventReport.instance.reportService.reportResource(resReportInfo)
        holder.itemView.setOnClickListener {
            reportClick(data.id)
            // Type 2 tracks as 2 and anything else as 0, matching mapResType; for example,
            // entityType 1 gives 0.
            val type = when (data.entityType) {
                2 -> 2
                else -> 0
            }
            val event = TrackEventBuilder.obtain().setType(type).put("id", data.id)
            event.report()
        }
    }

    fun setClickPosition(clickPosition: String) {
        this.clickPosition = clickPosition
    }

    /**
     * Sends clickPosition with the id converted to a string.
     */
    fun reportClick(id: Long) {
        ReportHelper.reportEvent(
            AppContextUtils.getContext(),
            clickPosition,
            "$id"
        )
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SimilarRecommendViewHolder.create(parent, parent.context)
    }
}
