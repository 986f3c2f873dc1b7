/*
 * Binds a horizontal row of resources from the same series and reports exposure and clicks for
 * analytics. Each card shows tags, a title, a cover and a formatted hot count. The card whose id
 * equals currentId gets an extra leading tag on its title. Every bind reports the card to
 * EventReport with a fresh random UUID and installs a click listener. That listener reports the id
 * under clickPosition and then builds and sends a TrackEventBuilder event. The trailing "more"
 * item is restyled and reported with moreBtnPosition. currentId, clickPosition and moreBtnPosition
 * are read at bind or click time, so set them before the list binds.
 */
package dalsanex.ixrovik.listen.mediaplayer3.ui.adapter

import android.graphics.Color
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.MoreBtnReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.commonlib.HorizontalBaseRecyclerAdapter
import dalsanex.ixrovik.commonlib.basedata.TagItem
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.TagUtils
import dalsanex.ixrovik.commonlib.utils.TextViewUtil
import dalsanex.ixrovik.listen.book.data.ResourceItem
import dalsanex.ixrovik.listen.book.utils.ImageLoaderUtils
import dalsanex.ixrovik.listen.mediaplayer3.ui.holder.SameSeriesHorizontalViewHolder
import dalsanex.ixrovik.pro.R

import java.util.UUID

import track.TrackEventBuilder

import report.ReportHelper

class SameSeriesHorizontalAdapter : HorizontalBaseRecyclerAdapter<ResourceItem>() {
    /**
     * Stays 0 until setCurrentId is called, so until then an item whose id is 0 would be marked as
     * current.
     */
    private var currentId: Long = 0L
    private var clickPosition = ""
    private var moreBtnPosition: Int = 0

    override fun onBindContentViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        // The cast throws if the holder is of another type, or if it is null, because the
        // parameter type allows null.
        val holder = viewHolder as SameSeriesHorizontalViewHolder
        val data = mDataList[position]
        //标签
        val tags = TagUtils.toTagList(data.tags)
        TagUtils.bindTags(holder.tagView, tags)

        //标题
        if (data.id == currentId) {
            // Builds a one-item tag list with a fixed name and background colour, then passes it
            // to setTagTitle with 2 as the last argument; the vertical adapter passes 0 in the
            // same call.
            val currentTag = mutableListOf<TagItem>()
            val tagItem = TagItem()
            tagItem.name = "当前作品"
            tagItem.bgColor = "#f39c11"
            currentTag.add(tagItem)
            TagUtils.setTagTitle(holder.nameView, data.name, currentTag, 2)
        } else {
            holder.nameView.text = data.name
        }

        //封面
        if (data.entityType == 0) {
            // entityType 0 loads the cover with a size suffix; every other type loads the cover as
            // given.
            ImageLoaderUtils.loadCoverWithSuffix(holder.coverView, data.cover, "_326x326")
        } else {
            ImageLoaderUtils.loadCover(holder.coverView, data.cover)
        }

        holder.hotCountView.text = TextViewUtil.formatCount(data.hot)

        // A new random UUID is made on every bind, so each time the same card is rebound it is
        // reported with a different id.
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
            // The track type is 0 for entityType 0 and 2 for everything else. For example,
            // entityType 1 gives 2 here, while mapResType maps the same 1 to 0 for the exposure
            // report.
            val type = when (data.entityType) {
                0 -> 0
                else -> 2
            }
            val event = TrackEventBuilder.obtain().setType(type).put("id", data.id)
            event.report()
        }
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SameSeriesHorizontalViewHolder.create(parent, parent.context)
    }

    fun setMoreBtnPosition(moreBtnPosition: Int) {
        this.moreBtnPosition = moreBtnPosition
    }

    /**
     * Styling runs after the base binding, so these colours and this icon are the last ones
     * applied to the more view; the report uses whatever moreBtnPosition was set last.
     */
    override fun onBindMoreViewHolder(viewHolder: RecyclerView.ViewHolder) {
        super.onBindMoreViewHolder(viewHolder)
        horizontalSlideMoreView.setPaintColor(Color.parseColor("#1affffff"))
        innerSlideMoreTv.setTextColor(Color.parseColor("#ccffffff"))
        innerSlideMoreIv.setImageResource(R.drawable.icon_into_more_small02)
        EventReport.instance.reportService.reportMoreBtn(
            MoreBtnReportInfo(
                viewHolder.itemView,
                "0",
                "同系列作品",
                "0",
                moreBtnPosition
            )
        )
    }

    /**
     * Only type 2 keeps its value; any other type, including 1, is reported as resource type 0.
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
     * Sends the stored clickPosition with the id turned into a string; for example, id 42 is sent
     * as "42".
     */
    fun reportClick(id: Long) {
        ReportHelper.reportEvent(
            AppContextUtils.getContext(),
            clickPosition,
            "$id"
        )
    }
}
