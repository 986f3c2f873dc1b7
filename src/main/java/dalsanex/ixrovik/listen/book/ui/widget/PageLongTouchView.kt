/*
 * Builds the overlay in code: a tinted background with the rounded dislike button centred on it.
 * Both the layer and the button hide the layer when tapped, and each click is wrapped in
 * EventCollector's before and after calls. The caller supplies the removal through
 * setOnDislikeClickListener and the button's report parameters through pageLongTouchDisLikeReport.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import report.ExposureReporter

/**
 * The layer a feed card shows after a long press: a dimmed cover with a "不感兴趣" (not
 * interested) button that removes the card; a tap elsewhere on the layer closes it.
 */
class PageLongTouchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val dislikeButton = TextView(context).apply {
        text = "不感兴趣"
        setTextColor(Color.parseColor("#333333"))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        gravity = Gravity.CENTER
        // 12dp of padding at the sides and half that above and below.
        val padding = DensityUtil.dp2px(context, 12)
        setPadding(padding, padding / 2, padding, padding / 2)
        background = GradientDrawable().apply {
            cornerRadius = DensityUtil.dp2px(context, 16).toFloat()
            setColor(Color.WHITE)
        }
    }

    init {
        setBackgroundColor(Color.parseColor("#99000000"))
        addView(dislikeButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Hiding happens between EventCollector's before and after calls, so the click is recorded
        // around the change.
        setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            visibility = GONE
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    /**
     * Replaces any earlier listener; the layer hides before the caller's removal runs, inside the
     * EventCollector calls.
     */
    fun setOnDislikeClickListener(listener: () -> Unit) {
        dislikeButton.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            visibility = GONE
            listener()
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    /** Binds the dislike button's report: the card's entity, its place in the feed and its trace. */
    fun pageLongTouchDisLikeReport(
        dataPos: Int,
        entityId: String?,
        entityType: Int?,
        entityName: String?,
        recTraceId: String?,
        row: Int,
        column: Int,
        traceId: String,
        sourceType: Int?,
        mediaType: Int,
        pt: Int,
        ptName: String
    ) {
        // The element key joins the entity id and position, for example "123_4"; null values are
        // sent as "" or 0, and lr_module_order is dataPos plus one.
        ExposureReporter.getReporter().bindElementParams(
            dislikeButton, "dislike_button", "${entityId}_$dataPos",
            mutableMapOf<String, Any>(
                "lr_module_order" to dataPos + 1,
                "lr_feed_row" to row,
                "lr_feed_column" to column,
                "lr_trace_id" to traceId,
                "lr_rec_trace_id" to (recTraceId ?: ""),
                "lr_media_id" to (entityId ?: ""),
                "lr_media_type" to mediaType,
                "lr_media_name" to (entityName ?: ""),
                "lr_entity_type" to (entityType ?: 0),
                "lr_source_type" to (sourceType ?: 0),
                "lr_pt" to pt,
                "lr_pt_name" to ptName
            )
        )
    }
}
