/*
 * Builds one rank row in code: the rank number, a fixed-size cover and a weighted text column.
 * setData fills it from an entity and wires the tap and the exposure report onto the itemView the
 * caller passes in rather than onto this view, so the caller's row view is the one that takes the
 * tap and is reported.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.utils.PublishTypeUtils
import dalsanex.ixrovik.listen.book.data.CommonModuleEntityInfo
import report.ExposureReporter
import router.ActionRouter
import trace.TraceContext

/**
 * A row of the novel channel's rank module: the entity's place in the rank, its cover, its name
 * and description; a tap opens the entity. The row is reported under its rank and module.
 */
class NovelRankModuleChildView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecommendRankModuleChildView(context, attrs) {

    private val rankText = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    }
    private val cover = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val name = TextView(context).apply { maxLines = 1 }
    private val desc = TextView(context).apply {
        maxLines = 1
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }
    private var traceContext: TraceContext? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val coverWidth = DensityUtil.dp2px(context, 48.0)
        addView(rankText, LayoutParams(DensityUtil.dp2px(context, 24.0), LayoutParams.WRAP_CONTENT))
        // Cover 48dp wide and 1.41 times as high, for example 144px by 203px at a density of 3.
        addView(cover, LayoutParams(coverWidth, (coverWidth * 1.41f).toInt()))
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        texts.addView(name)
        texts.addView(desc)
        // Weight 1 lets the texts take the rest of the row, starting 8dp after the cover.
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = DensityUtil.dp2px(context, 8.0) })
    }

    fun setTraceContext(traceContext: TraceContext?) {
        this.traceContext = traceContext
    }

    fun setData(
        publishType: Int, entity: CommonModuleEntityInfo, rankName: String?, rankId: String, itemView: View, position: Int,
        moduleId: Long, moduleName: String?, subModuleId: Long, subModuleName: String?
    ) {
        // Position is zero-based, so position 0 shows 1.
        rankText.text = (position + 1).toString()
        name.text = entity.name
        desc.text = entity.desc
        ImageLoader.loadImage(cover, entity.cover)
        itemView.setOnClickListener {
            // A pt of 0 falls back to the page type PublishTypeUtils gives for the entity's type.
            val pt = if (entity.pt != 0) entity.pt else PublishTypeUtils.getPublishType(entity.type)
            ActionRouter.getInstance().build(pt).withLong("id", entity.id).withString("url", entity.url).navigation()
        }
        // Reported as rank_resource with the entity's id; lr_module_order is position plus one,
        // the same number the row shows.
        ExposureReporter.reporter().setElementParams(
            itemView, "rank_resource", entity.id, mapOf(
                "lr_rank_name" to rankName, "lr_rank_id" to rankId, "lr_module_id" to moduleId,
                "lr_module_name" to moduleName, "lr_sub_module_id" to subModuleId,
                "lr_sub_module_name" to subModuleName, "lr_module_order" to position + 1,
                "lr_pt" to publishType
            )
        )
    }
}
