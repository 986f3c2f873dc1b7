/*
 * Binds recommended entries into cards inside one page of the popular-type module. Each card shows
 * a rank tag, a title (with extra tag marks when the entry has them), a description, a cover, at
 * most two recommendation labels fitted to the container width, and a hot value. Binding also
 * registers exposure parameters and a click that routes by the entry's type. pageIndex and
 * wideLayout must be set by the owner before binding, because they feed the reported position and
 * the card width.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import dalsanex.ixrovik.analytic.tme.constants.lr.element.MediaType
import dalsanex.ixrovik.analytic.tme.trace.StableTraceIdManager
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.TagUtils
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import dalsanex.ixrovik.listen.book.ui.viewholder.PopularTypeModuleChildViewHolder
import dalsanex.ixrovik.listen.book.utils.TitleTextHelper
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.round.RoundTextView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ExposureReporter
import router.ActionRouter

/**
 * @Desc 流行推荐子模块
 */
class PopularTypeModuleChildAdapter: ModuleReportBaseAdapter<PopularTypeModuleChildViewHolder>() {
    /**
     * Replaced as a whole by setDataList; positions index directly into this list.
     */
    val items = mutableListOf<CommonModuleEntityInfo>()

    /**
     * Used only to turn the in-page position into a 1-based overall position of the form pageIndex
     * * 3 + pos + 1. For example, page 2, position 1 reports 8.
     */
    var pageIndex: Int = 0

    // 是否采用宽布局（item宽度为屏幕宽度的3/4）
    var wideLayout: Boolean = false

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * A null list keeps the current items, and the rows are still refreshed.
     */
    fun setDataList(list: List<CommonModuleEntityInfo>?) {
        list?.let {
            items.clear()
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PopularTypeModuleChildViewHolder, position: Int) {
        val entityInfo = items[position]
        if (entityInfo != null) {
            val tagItem = TagUtils.findTag(TagUtils.TAG_TYPES, entityInfo.tags)
            // The width is reset on every bind so a recycled holder picks up the current
            // wideLayout mode.
            updateItemWidth(holder)

            TagUtils.showTag(holder.binding.tvTag, tagItem, R.drawable.shape_recommend_rank_label_bg)

            // The tag-aware title setter is used when either flag is set; otherwise the plain
            // title helper renders the name.
            if (entityInfo.hasOperationTag() || entityInfo.hasFirstPublishTag()) {
                TagUtils.setTitleWithTags(
                    holder.itemView.context,
                    entityInfo.name?.trim() ?: "",
                    holder.binding.tvName,
                    null,
                    entityInfo.hasOperationTag(),
                    entityInfo.hasFirstPublishTag()
                )
            } else {
                TitleTextHelper.setTitle(holder.binding.tvName, entityInfo.name)
            }
            holder.binding.tvDesc.text = entityInfo.desc
            ImageLoader.loadCover(holder.binding.ivCover, entityInfo.cover, "_326x326", false)
            // The labels need the container's measured width, so bindLabels defers their creation.
            holder.binding.llTabContainer.run {
                bindLabels(this, entityInfo.recInfos)
            }
            holder.binding.hotView.setHotValueData(
                entityInfo.recHot,
                firstTag = 25,
                secondTag = 4,
                decimalBit = 2
            )
            // Reported positions are in-page; reportItemExposure turns them into overall positions
            // through pageIndex.
            val pos = position
            // 监听item 曝光
            reportItemExposure(holder, entityInfo, pos)
            // A new listener is set on each bind, so a recycled view always navigates to the entry
            // it currently shows.
            holder.itemView.setOnClickListener { v: View? ->
                this.onItemClick(
                    entityInfo,
                    holder.itemView
                )
            }
        }
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    private fun updateItemWidth(holder: PopularTypeModuleChildViewHolder) {
        if (wideLayout) {
            // 宽度为屏幕宽度的3/4
            val ll: View? = holder.binding?.root
            // Integer division happens before the multiplication. A 1080px screen gives 270 * 3 =
            // 810px, and 1082px also gives 810px because the remainder is dropped.
            val lp = ViewGroup.LayoutParams(DensityUtil.getScreenWidth(holder.itemView.context) / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT)
            ll?.layoutParams = lp
        } else {
            // 占满
            val ll: View? = holder.binding?.root
            // Fresh params are set instead of editing the existing ones, so switching between the
            // two modes fully replaces the width.
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            ll?.layoutParams = lp
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PopularTypeModuleChildViewHolder {
        return PopularTypeModuleChildViewHolder.from(parent)
    }

    /**
     * 绑定推荐理由
     */
    private fun bindLabels(labelContainer: LinearLayout, tagList: MutableList<String>?) {
        // Posting runs the binding after layout. Before layout the container width is 0, and
        // bindRecTags would then add no labels, because its width check fails.
        labelContainer.post {
            bindRecTags(labelContainer, tagList)
        }
    }

    /**
     * Rebuilds the label row from scratch. Only the first two list entries are considered, and
     * empty strings still use up one of those two slots. The first label is always added, even if
     * it is wider than the container; a later label is dropped when the running width plus the gap
     * would reach the container width.
     */
    private fun bindRecTags(labelContainer: LinearLayout, tagList: MutableList<String>?) {
        val labelMargin: Int = DensityUtil.dip2px(labelContainer.context, 4.0)
        val labelPaddingH: Int = DensityUtil.dip2px(labelContainer.context, 6.0)
        val labelPaddingV: Int = DensityUtil.dip2px(labelContainer.context, 2.0)
        // Each label's width is its measured text plus the horizontal padding on both sides.
        var labelPaddingWidth = labelPaddingH * 2
        // Clears labels left over from a previous binding of a recycled view.
        labelContainer.removeAllViews()
        tagList?.let {
            var maxWidth = 0
            for ((index, labelValue) in it.withIndex()) {
                // 最多展示两个标签
                if (index >= 2) return
                if (labelValue.isNotEmpty()) {
                    val textView = RoundTextView(labelContainer.context)
                    val params = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    if (index != 0) {
                        params.leftMargin = labelPaddingH
                    }
                    // The 4dp value is used as the vertical padding, while the 2dp value becomes
                    // the corner radius below.
                    textView.setPadding(labelPaddingH, labelMargin, labelPaddingH, labelMargin)
                    textView.setBackgroundColors(
                        ColorStateList.valueOf(
                            ResourcesCompat.getColor(
                                labelContainer.resources,
                                R.color.color_three_plus_three_new_bg_color, null
                            )
                        )
                    )
                    textView.setCornerRadii(
                        labelPaddingV,
                        labelPaddingV,
                        labelPaddingV,
                        labelPaddingV
                    )
                    textView.layoutParams = params
                    textView.ellipsize = TextUtils.TruncateAt.END
                    textView.maxLines = 1
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F)
                    textView.setTextColor(
                        ResourcesCompat.getColor(
                            labelContainer.resources,
                            R.color.color_three_plus_three_new_text_color, null
                        )
                    )

                    // Fitting example: with a 200px container, an 18px gap and a first label of
                    // 120px, the first label is added and maxWidth becomes 120. A second label of
                    // 80px gives 120 + 80 + 18 = 218, which is at least 200, so it is not added.
                    if (maxWidth < labelContainer.width) {
                        val labelWidth =
                            textView.paint.measureText(labelValue).toInt() + labelPaddingWidth
                        val labelCpntinuesWidth = labelPaddingH
                        val continues: Boolean =
                            maxWidth + labelWidth + labelCpntinuesWidth >= labelContainer.width && index != 0
                        // maxWidth grows even when a label is skipped, so once the total passes
                        // the container width, no later label is tried.
                        maxWidth += labelWidth
                        if (!continues) {
                            textView.text = labelValue
                            labelContainer.addView(textView)
                        }
                    }
                }
            }
        }
    }

    /**
     * Routes by the entry's type with its id as the only parameter. The collector's before and
     * after hooks bracket the navigation so the click is recorded around it.
     */
    private fun onItemClick(entity: CommonModuleEntityInfo, view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        ActionRouter.getInstance().build(entity.type)
            .withParam("id", entity.id)
            .navigate()
        EventCollector.getInstance().onViewClicked(view)
    }

    /**
     * 上报曝光
     */
    private fun reportItemExposure(holder: PopularTypeModuleChildViewHolder, entityInfo: CommonModuleEntityInfo, pos: Int) {
        // Computed once so the trace-id key and lr_media_type use the same media type.
        val type = MediaType.fromPt(entityInfo.pt)
        ExposureReporter.getReporter()
            .bindElementParams(
                holder.itemView,
                "audio_resource",
                entityInfo.hashCode(),
                mutableMapOf<String, Any>().apply {
                    // Module name and id fall back to an empty string when no report parameters
                    // were set.
                    put("lr_src_title", moduleDtReportTempParam?.getModuleName() ?: "")
                    put("lr_src_id", moduleDtReportTempParam?.getModuleId() ?: "")
                    put("lr_source_type", entityInfo.sourceType)
                    put("lr_src_type", entityInfo.getModuleSrcType().toString())
                    put("lr_media_id", entityInfo.id)
                    put("lr_media_type", MediaType.fromPt(entityInfo.pt))
                    put("lr_media_name", entityInfo.name)
                    // The trace-id key joins the media type, the entry id and the in-page
                    // position. The same entry bound at a different position therefore gets a
                    // different key.
                    put("lr_trace_id", StableTraceIdManager.getTraceId(mTraceContext, "${type}_${entityInfo.id}_${pos}"))
                    put("lr_rec_trace_id", entityInfo.recTraceId)
                    put("lr_pos", pageIndex * 3 + pos + 1)
                }
            )
    }
}
