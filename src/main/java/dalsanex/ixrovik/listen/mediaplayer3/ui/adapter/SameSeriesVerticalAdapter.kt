/*
 * Binds a vertical list of same-series resources. Each row shows tags, a title, a description, a
 * broadcaster or author name, a cover and a formatted hot count. Exposure and clicks are reported
 * the same way as in the horizontal same-series adapter, but there is no more item. The row whose
 * id equals currentId gets an extra leading tag on its title. Every bind reports the row with a
 * new random UUID. A tap reports the id under clickPosition and then sends a TrackEventBuilder
 * event whose type comes from entityType.
 */
package dalsanex.ixrovik.listen.mediaplayer3.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.commonlib.basedata.TagItem
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.StringUtil
import dalsanex.ixrovik.commonlib.utils.TagUtils
import dalsanex.ixrovik.commonlib.utils.TextViewUtil
import dalsanex.ixrovik.listen.book.data.ResourceItem
import dalsanex.ixrovik.listen.book.utils.ImageLoaderUtils
import dalsanex.ixrovik.listen.mediaplayer3.ui.holder.SameSeriesVerticalViewHolder

import java.util.UUID

import track.TrackEventBuilder

import report.ReportHelper

class SameSeriesVerticalAdapter : BaseSimpleRecyclerAdapter<ResourceItem>(false) {
    /**
     * Defaults to 0, so until setCurrentId runs, a row with id 0 is treated as the current work.
     */
    private var currentId: Long = 0L
    private var clickPosition = ""

    override fun onBindContentViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        // The cast throws if the holder is null or is not a SameSeriesVerticalViewHolder.
        val holder = viewHolder as SameSeriesVerticalViewHolder
        val data = mDataList[position]
        //标签
        val tags = TagUtils.toTagList(data.tags)
        TagUtils.bindTags(holder.tagView, tags)

        //标题
        if (data.id == currentId) {
            val currentTag = mutableListOf<TagItem>()
            val tagItem = TagItem()
            tagItem.name = "当前作品"
            tagItem.bgColor = "#f39c11"
            currentTag.add(tagItem)
            // The last argument is 0 here, whereas the horizontal adapter passes 2 with the same
            // one-tag list.
            TagUtils.setTagTitle(holder.nameView, data.name, currentTag, 0)
        } else {
            holder.nameView.text = data.name
        }
        //简介
        holder.descView.text = data.desc
        //作者
        var broadCastName = if (data.entityType == 0) {
            data.announcer
        } else {
            data.author
        }
        if (StringUtil.isEmpty(broadCastName)){
            broadCastName = "佚名"
        }
        holder.announcerView.text = broadCastName

        //封面
        if (data.entityType == 0) {
            ImageLoaderUtils.loadCoverWithSuffix(holder.coverView, data.cover, "_326x326")
        } else {
            ImageLoaderUtils.loadCover(holder.coverView, data.cover)
        }
        holder.hotCountView.text = TextViewUtil.formatCount(data.hot)
        // The UUID is regenerated on every bind, so the same row gets a different report id each
        // time it is rebound.
        val resReportInfo: ResReportInfo = ResReportInfo(holder.itemView,
            data.hashCode(),
            position,
            data.entityType,
            data.id,
            "",
            "同系列作品",
            mapResType(data.entityType),
            UUID.randomUUID().toString())
        EventReport.instance.reportService.reportResource(resReportInfo)
        holder.itemView.setOnClickListener {
            reportClick(data.id)
            // entityType 0 tracks as 0 and anything else as 2, so entityType 1 gives 2 here but 0
            // from mapResType.
            val type = when (data.entityType) {
                0 -> 0
                else -> 2
            }
            val event = TrackEventBuilder.obtain().setType(type).put("id", data.id)
            event.report()
        }
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SameSeriesVerticalViewHolder.create(parent, parent.context)
    }

    /**
     * Type 2 stays 2; every other type, including 1, becomes 0.
     */
    fun mapResType(type: Int): Int {
        return when (type) {
            2 -> 2
            else -> 0
        }
    }

    fun setClickPosition(clickPosition: String) {
        this.clickPosition = clickPosition
    }

    fun setCurrentId(currentId: Long) {
        this.currentId = currentId
    }

    /**
     * Reports the stored clickPosition with the id as a string; for example, id 7 becomes "7".
     */
    fun reportClick(id: Long) {
        ReportHelper.reportEvent(
            AppContextUtils.getContext(),
            clickPosition,
            "$id"
        )
    }
}
