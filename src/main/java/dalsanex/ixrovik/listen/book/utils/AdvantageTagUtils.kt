package dalsanex.ixrovik.listen.book.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.book.data.BookAlbumEntityInfo

/**
 * The selling-point tags of a resource card: how many fit in a row, the chips that show them,
 * and the text that reports which were seen.
 */
object AdvantageTagUtils {

    private const val TAG_TEXT_SP = 10f
    private const val TAG_GAP_DP = 4
    private const val TAG_PADDING_DP = 4

    /** A card is "hot site-wide" when the server sent it a top-hot label with text. */
    @JvmStatic
    fun isTopHot(bookAlbum: BookAlbumEntityInfo): Boolean = !bookAlbum.topHotTag?.content.isNullOrEmpty()

    private fun createTagView(context: Context, tag: BookAlbumEntityInfo.AttractTagInfo, style: Int): TextView =
        TextView(context).apply {
            text = tag.name
            setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_TEXT_SP)
            maxLines = 1
            val padding = DensityUtil.dp2px(context, TAG_PADDING_DP)
            setPadding(padding, 0, padding, 0)
            // Immersive cards (style 3) sit on a dark cover colour: light text on a faint fill.
            val dark = style == 3
            setTextColor(if (dark) Color.WHITE else Color.parseColor("#FF7A45"))
            background = GradientDrawable().apply {
                cornerRadius = DensityUtil.dp2px(context, 2).toFloat()
                setColor(if (dark) Color.parseColor("#33FFFFFF") else Color.parseColor("#1AFF7A45"))
            }
        }

    private fun widthOf(view: TextView): Int {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return view.measuredWidth
    }

    /** The leading tags whose chips fit side by side in [maxWidth] pixels. */
    @JvmStatic
    fun getVisibleTags(
        context: Context,
        tags: List<BookAlbumEntityInfo.AttractTagInfo>?,
        maxWidth: Int
    ): List<BookAlbumEntityInfo.AttractTagInfo> {
        val visible = ArrayList<BookAlbumEntityInfo.AttractTagInfo>()
        val gap = DensityUtil.dp2px(context, TAG_GAP_DP)
        var used = 0
        for (tag in tags.orEmpty()) {
            if (tag.name.isNullOrEmpty()) continue
            val width = widthOf(createTagView(context, tag, 0)) + if (visible.isEmpty()) 0 else gap
            if (used + width > maxWidth) break
            used += width
            visible.add(tag)
        }
        return visible
    }

    /** Fills [layout] with the chips of the tags that fit in [width] pixels. */
    @JvmStatic
    fun fillTagViews(layout: LinearLayout, tags: List<BookAlbumEntityInfo.AttractTagInfo>, width: Int, style: Int) {
        layout.removeAllViews()
        val gap = DensityUtil.dp2px(layout.context, TAG_GAP_DP)
        for (tag in getVisibleTags(layout.context, tags, width)) {
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            if (layout.childCount > 0) params.marginStart = gap
            layout.addView(createTagView(layout.context, tag, style), params)
        }
    }

    /**
     * The reported tag info: the seen tags as "type:name" joined by "|", then how many of all the
     * card's tags were seen, e.g. "3:新书|5:完结#2/4"; a top-hot card adds its label first.
     */
    @JvmStatic
    fun getTagInfo(
        visibleTags: List<BookAlbumEntityInfo.AttractTagInfo>,
        allTags: List<BookAlbumEntityInfo.AttractTagInfo>?,
        bookAlbum: BookAlbumEntityInfo
    ): String {
        val parts = ArrayList<String>()
        if (isTopHot(bookAlbum)) parts.add("top:${bookAlbum.topHotTag?.content}")
        visibleTags.forEach { parts.add("${it.attractiveType ?: 0}:${it.name ?: ""}") }
        return parts.joinToString("|") + "#${visibleTags.size}/${allTags?.size ?: 0}"
    }
}
