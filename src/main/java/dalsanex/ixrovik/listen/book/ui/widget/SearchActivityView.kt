/*
 * `init` builds a cover-and-name row with 15dp side padding and a single click handler. `setData`
 * stores the info that handler reads, fills the row and sends the element report. Because the tap
 * reads `info` only when it happens, a reused row routes to the activity bound last; with no info
 * the tap records the click events but goes nowhere.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.search.data.SearchActivityInfo
import router.ActionRouter

/**
 * An activity banner among the search rows: its cover and name; a tap opens the activity (its page
 * type and url). Its exposure is reported with the search's trace id, keyword and position.
 */
class SearchActivityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val coverView = ImageView(context)
    private val nameView = TextView(context)
    private var info: SearchActivityInfo? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val side = DensityUtil.dp2px(context, 15.0)
        setPadding(side, 0, side, 0)
        val size = DensityUtil.dp2px(context, 40.0)
        addView(coverView, LayoutParams(size, size))
        addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = side })
        // The collector's before and after calls bracket the navigation, and both run even when
        // `info` is null.
        setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            info?.let { ActionRouter.getInstance().build(it.pt).withString("url", it.url).navigation() }
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    /**
     * Only the top padding changes; the 15dp sides and the bottom stay.
     */
    fun changeTopPadding(top: Int) = setPadding(paddingLeft, top, paddingRight, paddingBottom)

    fun setData(
        info: SearchActivityInfo?, showCover: Boolean, moduleName: String?, traceId: String?, keyword: String?,
        itemId: String?, pos: Int, sourceType: Int, tabType: Int
    ) {
        this.info = info
        nameView.text = info?.name.orEmpty()
        coverView.visibility = if (showCover) VISIBLE else GONE
        // The image loads only when the cover shows, so a hidden cover keeps whatever drawable it
        // had before.
        if (showCover) ImageLoader.loadImage(coverView, info?.cover)
        // The report is sent on every `setData`; null values go into the map as they are, and the
        // url comes from the bound info.
        EventReport.INSTANCE.getElementReporter().reportElement(
            this, "search_activity",
            mapOf(
                "lr_module_name" to moduleName, "lr_trace_id" to traceId, "lr_search_key" to keyword, "lr_item_id" to itemId,
                "lr_overall_pos" to pos, "lr_source_type" to sourceType, "lr_tab_type" to tabType, "lr_url" to info?.url
            )
        )
    }
}
