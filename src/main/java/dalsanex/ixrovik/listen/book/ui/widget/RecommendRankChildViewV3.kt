/*
 * Renders one ranked item in a staggered recommendation grid, reports its exposure, and routes to
 * the item on tap. setData is the only public entry. It returns early for a null item; otherwise
 * it fills the rank number and color, the name, the bottom row, the tag overlay and the cover,
 * then requests the exposure report and sets the click listener. The bottom row shows either a
 * highlight tag or a category label, never both. The exposure report needs the item view's span
 * index, which the grid may not have assigned yet, so in that case the report is posted to run
 * later.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.TagUtils
import dalsanex.ixrovik.listen.book.data.RankItemView
import dalsanex.ixrovik.listen.databinding.LayoutRecommendChildViewV3Binding
import dalsanex.ixrovik.pro.R

import router.ActionRouter

import url.encodeUrl

import java.util.UUID

import font.applyFont

import report.ExposureReporter

/**
 * Description : 榜单自定义view
 */
class RecommendRankChildViewV3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val viewBinding: LayoutRecommendChildViewV3Binding

    init {
        viewBinding = LayoutRecommendChildViewV3Binding.inflate(LayoutInflater.from(context), this, true)
        context.applyFont(viewBinding.rank)
    }

    /**
     * dt栏目流资源位曝光
     */
    private fun dtJumpDetailViewReport(
        pos: Int, item: RankItemView, sourceType: Int,
        ptName: String?,
        itemView: View, layoutPosition: Int, srcType: Int
    ) {
        // The cast throws unless itemView's layout params come from a StaggeredGridLayoutManager,
        // so this view must only be bound inside such a list.
        val layoutParams =
            itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanIndex = layoutParams.spanIndex
        // A negative spanIndex means the item has not been placed yet, so the report is posted to
        // run later on the UI thread and the index is read again; if it is still NO_POSITION,
        // column 0 is used.
        if (spanIndex >= 0) {
            dtJumpDetailViewReportAction(
                pos,
                item,
                sourceType,
                ptName,
                layoutPosition,
                spanIndex,
                srcType
            )
        } else {
            post {
                val column = if (layoutParams.spanIndex == RecyclerView.NO_POSITION) 0
                else layoutParams.spanIndex
                dtJumpDetailViewReportAction(
                    pos,
                    item,
                    sourceType,
                    ptName,
                    layoutPosition,
                    column,
                    srcType
                )
            }
        }
    }

    private fun dtJumpDetailViewReportAction(
        pos: Int, item: RankItemView, sourceType: Int,
        ptName: String?,
        layoutPosition: Int,
        spanIndex: Int,
        srcType: Int
    ) {
        // layoutPosition 6 with spanIndex 0 gives row 6/2+1 = 4 and column 1, reported as
        // lr_feed_order "4,1".
        val row = layoutPosition / 2 + 1
        val column = spanIndex + 1
        ExposureReporter.getReporter().report(this, "audio_resource", item.hashCode(),
            mutableMapOf<String, Any>().apply {
                put("lr_module_id", 3) // 模块ID
                put("lr_module_name", "feed流") // 模块名称
                put("lr_module_order", layoutPosition + 1)
                // A fresh random UUID is used per report, so repeated exposures of the same item
                // carry different trace ids.
                put("lr_trace_id", UUID.randomUUID().toString())
                put("lr_media_id", item.id) // 媒介ID
                // pt 2 maps to media type 1; any other pt maps to 0.
                put(
                    "lr_media_type",
                    if (item.pt == 2) 1 else 0
                ) // 媒介类型
                // Here and for lr_pt_name, the string template turns a null value into the text
                // "null" instead of failing.
                put("lr_media_name", "${item.name}") // 媒介名称
                put(
                    "lr_source_type",
                    sourceType
                ) // 资源来源类型
                put(
                    "lr_feed_order", "${row},${column}"
                ) // feed位置
                put("lr_pt_name", "$ptName")
                // pos is the 1-based rank from setData, while lr_module_order is derived from the
                // list's layoutPosition.
                put("lr_pos", pos)
                put("lr_upload_app", 1) // 上报平台
                put("lr_src_type", srcType)
            })
    }

    /**
     * Ranks 1 to 3 get one color; every other value, including rank 4 and beyond, gets the other.
     */
    private fun getRankTextColor(rank: Int): Int {
        return when (rank) {
            1, 2, 3 -> ContextCompat.getColor(context, R.color.color_000000_ffffff)
            else -> ContextCompat.getColor(context, R.color.color_66000000_66ffffff)
        }
    }

    /**
     * INVISIBLE keeps the cover tag's space while the badge shows; isNormal picks the regular or
     * the limited badge image.
     */
    private fun showSuperVipTag(isNormal: Boolean) {
        viewBinding.superVipTag.visibility = View.VISIBLE
        viewBinding.coverTag.visibility = View.INVISIBLE
        if (isNormal) {
            viewBinding.superVipTag.setImageResource(R.drawable.tag_super_vip)
        } else {
            viewBinding.superVipTag.setImageResource(R.drawable.tag_super_vip_limit)
        }
    }

    private fun hideSuperVipTag() {
        viewBinding.superVipTag.visibility = View.INVISIBLE
        viewBinding.coverTag.visibility = View.VISIBLE
    }

    private fun setCoreTag(item: RankItemView) {
        // coreTag is used only if it is non-empty and at most 4 characters, so a 6-character
        // coreTag falls through to typeName; with neither, the label is GONE.
        val label: String? = when {
            StringUtil.isNotEmpty(item.coreTag) && item.coreTag.length <= 4 -> item.coreTag
            StringUtil.isNotEmpty(item.typeName) -> item.typeName
            else -> null
        }
        with(viewBinding.label) {
            visibility = if (label == null) View.GONE else View.VISIBLE
            text = label
        }
    }

    private fun setHighLightView(item: RankItemView) {
        // isNullOrEmpty is checked first, so length is only read on a non-null tag; a 5-character
        // tag is hidden.
        val showHighLight =
            !item.highlightTag.isNullOrEmpty() && item.highlightTag.length <= 4
        with(viewBinding.highlightTag) {
            visibility = if (showHighLight) View.VISIBLE else View.GONE
            text = if (showHighLight) item.highlightTag else ""
        }
        if (!showHighLight) setCoreTag(item) else viewBinding.label.visibility = View.GONE
    }

    private fun setHotValueView(item: RankItemView) {
        viewBinding.vViewBookHotValue.setHotValueData(item.recHot, 25, 4, 0)
    }

    private fun setLLBottomLayout(item: RankItemView) {
        setHotValueView(item)
        setHighLightView(item)
    }

    @SuppressLint("NonConstantResourceId", "SetTextI18n")
    fun setData(
        position: Int, item: RankItemView?, sourceType: Int,
        ptName: String?,
        itemView: View, layoutPosition: Int, srcType: Int
    ) {
        // A null item leaves the previous binding's contents and click listener in place.
        if (item == null) {
            return
        }
        // position is 0-based; both the displayed rank and the reported lr_pos are 1-based.
        val rankPosition = position + 1
        viewBinding.rank.text = "$rankPosition"
        viewBinding.rank.setTextColor(getRankTextColor(rankPosition))
        // Replaces the rank typeface on every bind.
        val typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        viewBinding.rank.typeface = typeface
        viewBinding.name.text = item.name
        setLLBottomLayout(item)

        // 标签
        when {
            // The exclusive check runs before the exclusive-limit check, so an item matching both
            // gets the regular badge; only the else branch fills the cover tag through TagUtils.
            item.tags?.isExclusiveTag() == true -> showSuperVipTag(true) // 优享
            item.tags?.isExclusiveLimitTag() == true -> showSuperVipTag(false) // 限免
            else -> {
                hideSuperVipTag()
                TagUtils.setTagView(
                    viewBinding.coverTag,
                    item.tags,
                    R.drawable.shape_recommend_rank_label_bg
                )
            }
        }
        // Chooses the size suffix passed to ImageLoader: "_180x180" when pt is 2, "_326x326" for
        // any other pt.
        val suffix = if (item.pt == 2) "_180x180" else "_326x326"
        ImageLoader.loadImage(viewBinding.cover, item.cover, suffix)
        // The report is requested on every bind, each time with a new trace id.
        dtJumpDetailViewReport(
            rankPosition, item, sourceType, ptName,
            itemView, layoutPosition, srcType
        )
        // The listener is replaced on each bind and captures this item; pt selects the route type,
        // and the url is encoded before being passed as the id parameter.
        setOnClickListener {
            ActionRouter.create().setType(item.pt).addParam("id", item.url.encodeUrl()).navigate()
        }
    }
}
