package dalsanex.ixrovik.listen.book.utils

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.book.data.BookAlbumEntityInfo

/** Sizes of the feed's two-column cards and the label rows inside them. */
object LayoutUtils {

    private const val COLUMNS = 2
    private const val GAP_DP = 8

    @JvmStatic
    fun getScreenWidth(): Int = DensityUtil.getScreenWidth(AppContextHolder.getContext())

    /** The width of one card of the two-column feed: the screen less the three gaps, halved. */
    @JvmStatic
    fun getContentWidth(): Int =
        (getScreenWidth() - (COLUMNS + 1) * DensityUtil.dp2px(AppContextHolder.getContext(), GAP_DP)) / COLUMNS

    private fun label(layout: LinearLayout, text: String, color: Int): TextView = TextView(layout.context).apply {
        this.text = text
        maxLines = 1
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        setTextColor(color)
    }

    private fun fill(layout: LinearLayout, texts: List<String>, color: Int) {
        layout.removeAllViews()
        if (texts.isEmpty()) {
            layout.visibility = View.GONE
            return
        }
        layout.visibility = View.VISIBLE
        val gap = DensityUtil.dp2px(layout.context, 6)
        texts.forEach {
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            if (layout.childCount > 0) params.marginStart = gap
            layout.addView(label(layout, it, color), params)
        }
    }

    /** The card's selling points ("完结", "独家" …), one label each; hidden when there are none. */
    @JvmStatic
    fun setAdvantageLabels(layout: LinearLayout, advantages: List<String>?) {
        fill(layout, advantages.orEmpty().filter { it.isNotEmpty() }, Color.parseColor("#FF7A45"))
    }

    /** The card's attribute tags (category, rank …) at its right; hidden when there are none. */
    @JvmStatic
    fun setAttributeTags(layout: LinearLayout, tags: List<BookAlbumEntityInfo.TagInfo>?) {
        fill(layout, tags.orEmpty().mapNotNull { it.name?.takeIf(String::isNotEmpty) }, Color.parseColor("#999999"))
    }
}
