/*
 * Binds a recommended-resource card: after the base binding it shows one line of content tags
 * joined with " · " and fills a row of attract tags. The joined tag line is measured against the
 * available width and capped, then cached on the info object so later binds skip measuring.
 * Attract tags need the tag row's measured width, so when the width is still zero a fill is posted
 * and kept in pendingTagFill, and the next bind cancels it. applyTheme switches the card to style
 * 3, sets light text colours on the given background and rebinds the name.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ChildModeUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.book.data.BookAlbumEntityInfo
import dalsanex.ixrovik.listen.book.utils.AdvantageTagUtils
import dalsanex.ixrovik.listen.book.utils.LayoutUtils
import dalsanex.ixrovik.pro.R

/**
 * 推荐资源位-新样式
 */
class RecommendResNewViewHolder(itemViews: View) : RecommendResBaseViewHolder(itemViews) {

    private val attrView: TextView = itemViews.findViewById(R.id.res_attribute)
    private val tagLayout: LinearLayout = itemViews.findViewById(R.id.ll_tags)
    private var pendingTagFill: Runnable? = null

    fun applyTheme(color: Int, info: BookAlbumEntityInfo) {
        // style is inherited state that bindTags passes to fillTagViews, so this changes the tags
        // filled by later binds.
        this.style = 3
        val context = itemViews.context
        bgView.changeBgColor(color)
        // The View.foreground setter needs API 23, so older devices skip clearing it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            itemViews.foreground = null
        }
        nameView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff))
        recReasonView.setTextColor(ContextCompat.getColor(context, R.color.color_99ffffff))

        attrView.setTextColor(ContextCompat.getColor(context, R.color.color_99ffffff))

        bindName(info)
    }

    /**
     * Returns a new list and leaves the input unchanged. Child mode drops styles 24, 11, 23 and
     * 25, and other modes drop only 24. Tags with a null style are always kept.
     */
    private fun filterTags(tags: List<BookAlbumEntityInfo.AttractTagInfo>): List<BookAlbumEntityInfo.AttractTagInfo> {
        val list = ArrayList<BookAlbumEntityInfo.AttractTagInfo>()
        if (ChildModeUtils.isChildMode()) {
            tags.forEach {
                if (it.style == null || it.style !in listOf(24, 11, 23, 25)) {
                    list.add(it)
                }
            }
        } else {
            tags.forEach {
                if (it.style == null || it.style != 24) {
                    list.add(it)
                }
            }
        }
        return list
    }

    private fun buildTagsText(info: BookAlbumEntityInfo): String? {
        // A cached text is returned as is, even if the width has changed since. An empty cached
        // text counts as a miss and is measured again.
        if (!info.cacheResAttrTagsText.isNullOrEmpty()) {
            return info.cacheResAttrTagsText
        }
        val tags = info.contentTags
        if (tags == null || tags.isEmpty()) return null

        val padding = itemView.resources.getDimensionPixelSize(R.dimen.res_attr_margin)
        val availWidth = LayoutUtils.getContentWidth() - padding * 2 // 减去外层Layout左右padding
        var tagLength = 0 // 已拼接的标签数
        // The first tag's width is never checked, so a single long name can be wider than
        // availWidth.
        var text: String = tags[0]?.name ?: ""
        for (index in 1 until tags.size) {
            val newText = "$text · ${tags[index]?.name ?: ""}"
            val measuredWidth = attrView.paint.measureText(newText).toInt()
            tagLength += 1
            // tagLength counts join attempts, so at most five names are shown. The loop stops at
            // the first join that is too wide and never tries later, shorter names. Example: with
            // availWidth 300, "A · B" measuring 120 and "A · B · C" measuring 310, the result is
            // "A · B".
            if (measuredWidth < availWidth && tagLength < 5) {
                text = newText
            } else {
                break
            }
        }
        info.cacheResAttrTagsText = text
        return text
    }

    private fun bindTagsText(info: BookAlbumEntityInfo) {
        val tagsText = buildTagsText(info)
        if (tagsText.isNullOrEmpty()) {
            attrView.visibility = View.GONE
        } else {
            attrView.visibility = View.VISIBLE
            attrView.text = tagsText
        }
    }

    private fun bindTags(info: BookAlbumEntityInfo) {
        // INVISIBLE rather than GONE keeps the row in layout, so it is measured and its width can
        // become positive for the posted fill.
        tagLayout.visibility = View.INVISIBLE
        // Cancels a fill posted by an earlier bind so that a recycled holder never fills the tags
        // of its previous item.
        pendingTagFill?.let { tagLayout.removeCallbacks(it) }
        pendingTagFill = null

        if (info.attractTagList.isNullOrEmpty()) {
            tagLayout.removeAllViews()
            return
        }

        if (tagLayout.width > 0) {
            AdvantageTagUtils.fillTagViews(tagLayout, filterTags(info.attractTagList), tagLayout.width, style)
            tagLayout.visibility = if (tagLayout.childCount > 0) View.VISIBLE else View.INVISIBLE
        } else {
            // 布局尚未测量，等测量完成后再填充标签
            val fill = Runnable {
                pendingTagFill = null
                // If the holder has no adapter position, or the width is still zero, nothing is
                // filled and the row stays INVISIBLE with no retry.
                if (bindingAdapterPosition != RecyclerView.NO_POSITION && tagLayout.width > 0) {
                    AdvantageTagUtils.fillTagViews(tagLayout, filterTags(info.attractTagList), tagLayout.width, style)
                    tagLayout.visibility = if (tagLayout.childCount > 0) View.VISIBLE else View.INVISIBLE
                }
            }
            // Kept so that the next bindTags can remove this fill before it runs.
            pendingTagFill = fill
            tagLayout.post(fill)
        }
    }

    override fun bind(bookAlbum: BookAlbumEntityInfo) {
        super.bind(bookAlbum)
        bindTagsText(bookAlbum)
        bindTags(bookAlbum)
    }

    companion object {
        /**
         * Computed once when the companion is first used, from the screen width at that moment.
         * Example: a 1080px screen at density 3 gives 540 - 3×24 - 2×27 = 414.
         */
        private val TAG_WIDTH: Double = DensityUtil.getScreenWidth(AppContextHolder.getContext()) / 2.0 -
                3 * DensityUtil.dp2px(AppContextHolder.getContext(), 8.0) -
                DensityUtil.dp2px(AppContextHolder.getContext(), 9.0) * 2 // 每个卡片，8dp的间隔*3，9dp的padding*2

        fun create(parent: ViewGroup): RecommendResNewViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_recommend_page_res_new_item, parent, false
            )

            return RecommendResNewViewHolder(view)
        }

        val tagWidth: Double
            get() = TAG_WIDTH
    }
}
