/*
 * Binds each recommended resource item into one row of the player's similar-recommendation list:
 * texts, hot count, advantage tags, VIP badge, cover, colors, an exposure report and click
 * routing. onBindContentViewHolder drives the work by calling the private bind helpers in a fixed
 * order and then applyTextStyle. The only shared state is tintColor. setTintColor and
 * clearTintColor change it and call notifyDataSetChanged, so bound rows are re-bound with the new
 * colors. Row clicks go through ActionRouter and rank-tag clicks through CoverUrlHelper, each
 * wrapped in EventCollector before/after calls.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfo
import dalsanex.ixrovik.analytic.tme.model.lr.element.ResReportInfoWrap
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.TagUtils
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.BookAlbumEntityInfo
import dalsanex.ixrovik.listen.book.data.ResourceItem
import dalsanex.ixrovik.listen.book.utils.AdvantageTagUtils
import dalsanex.ixrovik.listen.mediaplayer.ui.viewholder.PlayerSimilarRecommendViewHolder
import dalsanex.ixrovik.listen.mediaplayer.ui.widget.SkinViewUtils
import dalsanex.ixrovik.listen.mediaplayer.utils.CoverUrlHelper
import dalsanex.ixrovik.pro.R
import router.ActionRouter
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import exposure.ExposureReporter
import java.util.UUID

class PlayerSimilarRecommendAdapter : BaseSimpleRecyclerAdapter<ResourceItem>(false) {

    /**
     * Null means default colors in applyTextStyle, while bindAdvantageTags tints only when
     * StringUtil.isNotEmpty accepts the value.
     */
    private var tintColor: String? = null

    fun setTintColor(color: String) {
        tintColor = color
        // Without this, rows already on screen would keep their old colors until they are
        // recycled.
        notifyDataSetChanged()
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        PlayerSimilarRecommendViewHolder.CREATOR.create(parent, parent.context)

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as PlayerSimilarRecommendViewHolder
        val item = mDataList[position]

        vh.resNameView.text = item.name
        vh.descView.text = item.shortRecReason
        vh.announcerView.text = item.announcer
        // Only the last row hides its divider: with 5 items, position 4 gets GONE and positions 0
        // to 3 get VISIBLE.
        vh.dividerView.visibility = if (position != mDataList.size - 1) View.VISIBLE else View.GONE
        vh.playCountView.text = DensityUtil.formatHotCount(vh.itemView.context, item.hot)
        vh.hotValueView.setHotValueData(item.recHot, 30, 8, 1)

        // Advantage tags
        bindAdvantageTags(item, vh)

        // Tag (VIP tag)
        bindExclusiveTag(item, vh)

        // Cover
        val suffix = getCoverSuffix(item)
        ImageLoader.loadCover(vh.coverImage, item.cover, suffix)

        // Text colors
        applyTextStyle(vh)

        // Exposure report
        val mappedType = mapEntityType(item.entityType)
        // A new random UUID is made on every bind, so re-binding the same row puts a different
        // value in that slot.
        val reportInfo = ResReportInfo(
            vh.itemView, item.hashCode(), position, item.entityType, item.id,
            "", "相似推荐", mappedType, UUID.randomUUID().toString()
        )
        // A null advantageTag gives a null list here and a count of 0 below.
        val attractTagList = item.advantageTag?.map {
            BookAlbumEntityInfo.AttractTagInfo(it.type, name = it.name)
        }
        val tagInfo = AdvantageTagUtils.buildReportTagInfo(item.advantageTag?.size ?: 0, attractTagList)
        val reportInfoWrap = ResReportInfoWrap(reportInfo, mapOf(
            "lr_rec_trace_id" to item.recTraceId,
            "lr_tag_info" to tagInfo
        ))
        // This runs on every bind, including re-binds caused by notifyDataSetChanged from the tint
        // setters.
        ExposureReporter.Companion.getInstance().report(reportInfoWrap)

        // Click
        vh.itemView.setOnClickListener {
            // The listener is replaced on each bind, so it always captures the item and mapped
            // type of the current position.
            onRecommendClick(mappedType, item, it)
        }
    }

    private fun bindAdvantageTags(item: ResourceItem, vh: PlayerSimilarRecommendViewHolder) {
        val tags = item.advantageTag
        if (tags.isNullOrEmpty()) {
            vh.labelContainer.visibility = View.GONE
            return
        }
        vh.labelContainer.visibility = View.VISIBLE
        // Tags are added left to right while a running width estimate stays within maxTagWidth
        // (screen width minus 154 dp). The function returns at the first tag that would overflow,
        // so later, shorter tags are never tried.
        val screenWidth = DensityUtil.getScreenWidth(AppContextHolder.getContext())
        val maxTagWidth = screenWidth - DensityUtil.dip2px(AppContextHolder.getContext(), 154.0)
        var totalWidth = 0f
        // Recycled holders still carry the previous row's tag views, so the container is emptied
        // before new tags are added.
        vh.labelContainer.removeAllViews()

        tags.forEach { info ->
            if (info?.type == 1) {
                // Rank tag
                val rankView = LayoutInflater.from(vh.labelContainer.context)
                    .inflate(R.layout.layout_player_bottom_rank_view, null)
                val rankName = rankView.findViewById<TextView>(R.id.tv_rank_name)
                val rankNum = rankView.findViewById<TextView>(R.id.tv_rank_num)
                val textStr = info.name ?: ""

                // The rank tag's fixed extras add up to 26 + 4*2 + 3 + 4 + 6 = 47 dp, plus the
                // measured text width. The text is measured with the view's paint before it is set
                // on the view.
                totalWidth += DensityUtil.dip2px(AppContextHolder.getContext(), 26.0) +
                    DensityUtil.dip2px(AppContextHolder.getContext(), 4.0) * 2 +
                    DensityUtil.dip2px(AppContextHolder.getContext(), 3.0) +
                    DensityUtil.dip2px(AppContextHolder.getContext(), 4.0) +
                    DensityUtil.dip2px(AppContextHolder.getContext(), 6.0) +
                    rankName.paint.measureText(textStr)

                // No room left: stop adding tags
                if (totalWidth > maxTagWidth) return

                val color = tintColor
                if (StringUtil.isNotEmpty(color)) {
                    SkinViewUtils.setTextColor(rankName, color!!)
                    SkinViewUtils.tintBackground(rankName, color)
                    SkinViewUtils.setTextColor(rankNum, color)
                }
                rankName.text = textStr
                vh.labelContainer.addView(rankView)
                // Views inflated with a null root have no layout params until addView supplies
                // them, so the margin can only be set after adding the view.
                DensityUtil.setRightMargin(rankView, DensityUtil.dip2px(AppContextHolder.getContext(), 6.0))

                // Only rank tags (type 1) get a click handler. Regular tags are not clickable.
                rankView.setOnClickListener { view -> onTagClick(info, view) }
            } else {
                // Regular tag
                val tagView = LayoutInflater.from(vh.labelContainer.context)
                    .inflate(R.layout.layout_player_bottom_tag_view, null)
                val labelTv = tagView.findViewById<TextView>(R.id.tv_label)
                // The text is trimmed before it is measured, so surrounding spaces do not count
                // toward the width.
                val tagText = info?.name?.trim() ?: ""

                // A regular tag's fixed extras add up to 4*2 + 6 = 14 dp, plus the measured width
                // of the trimmed text.
                totalWidth += DensityUtil.dip2px(AppContextHolder.getContext(), 4.0) * 2 +
                    DensityUtil.dip2px(AppContextHolder.getContext(), 6.0) +
                    labelTv.paint.measureText(tagText)

                // No room left: stop adding tags
                if (totalWidth > maxTagWidth) return

                val color = tintColor
                if (StringUtil.isNotEmpty(color)) {
                    SkinViewUtils.setTextColor(labelTv, color!!)
                }
                labelTv.text = tagText
                vh.labelContainer.addView(tagView)
                DensityUtil.setRightMargin(tagView, DensityUtil.dip2px(AppContextHolder.getContext(), 6.0))
            }
        }
    }

    /**
     * The exclusive check comes first, so a tag flagged as both exclusive and limited shows the
     * plain super-VIP image.
     */
    private fun bindExclusiveTag(item: ResourceItem, vh: PlayerSimilarRecommendViewHolder) {
        val tag = TagUtils.getDisplayTag(item.tags)
        when {
            tag?.isExclusiveTag == true -> showVipTag(vh, true)
            tag?.isExclusiveLimitTag == true -> showVipTag(vh, false)
            else -> {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                vh.superVipIcon.visibility = View.INVISIBLE
                TagUtils.bindTagView(vh.tagView, tag)
            }
        }
    }

    private fun showVipTag(vh: PlayerSimilarRecommendViewHolder, isSuperVip: Boolean) {
        vh.superVipIcon.visibility = View.VISIBLE
        // The two badges share a slot: showing the icon hides the regular tag view but keeps its
        // space.
        vh.tagView.visibility = View.INVISIBLE
        if (isSuperVip) {
            vh.superVipIcon.setImageResource(R.drawable.tag_super_vip)
        } else {
            vh.superVipIcon.setImageResource(R.drawable.tag_super_vip_limit)
        }
    }

    private fun getCoverSuffix(item: ResourceItem): String {
        // Entity type 2 loads the "_180x180" cover variant. Every other type loads "_326x326".
        return if (item.entityType == 2) "_180x180" else "_326x326"
    }

    private fun mapEntityType(entityType: Int): Int {
        // Every type except 2 collapses to 0. The result is used both as the report type and as
        // the ActionRouter build target.
        return when (entityType) {
            2 -> 2
            else -> 0
        }
    }

    private fun onRecommendClick(type: Int, item: ResourceItem, view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        // The router target is the mapped type, with the item id passed under the key "id".
        ActionRouter.getInstance()
            .build(type)
            .withLong("id", item.id)
            .navigate()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun onTagClick(info: BookAlbumEntityInfo.TagInfo, view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        // Tag clicks open the tag's own url rather than the item's page.
        CoverUrlHelper.openUrl(info.url)
        EventCollector.getInstance().onViewClicked(view)
    }

    /**
     * Applies the tint color, or the default colors when none is set, to the text views and their icons.
     */
    fun applyTextStyle(holder: PlayerSimilarRecommendViewHolder) {
        val color = tintColor
        // Unlike the tag tinting in bindAdvantageTags, this branch tests only for null.
        if (color != null) {
            SkinViewUtils.setTextColor(holder.resNameView, color)
            SkinViewUtils.setTextColor(holder.descView, color)
            SkinViewUtils.setTextColor(holder.announcerView, color)
            SkinViewUtils.tintCompoundDrawable(holder.announcerView, color)
            SkinViewUtils.setTextColor(holder.playCountView, color)
            SkinViewUtils.tintCompoundDrawable(holder.playCountView, color)
        } else {
            // The defaults are white at falling opacity: the name is the most opaque, then the
            // description, then the announcer and play count.
            holder.resNameView.setTextColor(android.graphics.Color.parseColor("#ccffffff"))
            holder.descView.setTextColor(android.graphics.Color.parseColor("#99ffffff"))
            holder.announcerView.setTextColor(android.graphics.Color.parseColor("#66ffffff"))
            // mutate keeps the tint reset from changing drawables shared with other views, and
            // setTintList(null) clears a tint left by an earlier tinted bind. A missing start
            // drawable makes this a no-op.
            holder.announcerView.compoundDrawablesRelative.getOrNull(0)?.mutate()?.setTintList(null)
            holder.playCountView.setTextColor(android.graphics.Color.parseColor("#66ffffff"))
            holder.playCountView.compoundDrawablesRelative.getOrNull(0)?.mutate()?.setTintList(null)
        }
    }

    /**
     * Clears the tint color and re-binds all items with the default colors.
     */
    fun clearTintColor() {
        tintColor = null
        // Re-binding every row brings back the default colors, because applyTextStyle takes its
        // else branch once tintColor is null.
        notifyDataSetChanged()
    }
}
