/*
 * Extends the base video holder with one line of content tags joined by " · ", cut to what fits
 * the screen width. After the base binding runs, it shows that line or hides the view when there
 * is no text. The built text is cached on the item. create inflates the item layout without
 * attaching it to the parent.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import dalsanex.ixrovik.listen.book.data.VideoCollectionManga
import dalsanex.ixrovik.listen.book.utils.LayoutUtils
import dalsanex.ixrovik.pro.R

class RecommendVideoViewHolder(itemViews: View) :
    RecommendVideoBaseViewHolder(itemViews) {
    private val resAttributeText: TextView = itemViews.findViewById(R.id.res_attribute)

    override fun bindVideoInfo(videoInfo: VideoCollectionManga) {
        super.bindVideoInfo(videoInfo)
        showResAttrText(videoInfo)
    }

    private fun showResAttrText(manga: VideoCollectionManga) {
        val result = buildResAttrText(manga)
        if (result.isNullOrEmpty()) {
            resAttributeText.visibility = View.GONE
        } else {
            resAttributeText.visibility = View.VISIBLE
            resAttributeText.text = result
        }
    }

    /**
     * The first tag is always kept, and each next tag is added while the joined text measures less
     * than maxWidth and fewer than 5 tags are in. It stops at the first tag that does not fit. For
     * example, a screen of 1080 px with a 40 px margin gives maxWidth = 1000. Null tag names add
     * empty text.
     */
    private fun buildResAttrText(manga: VideoCollectionManga): String? {
        val cacheResAttrTagsText = manga.cacheResAttrTagsText
        if (!cacheResAttrTagsText.isNullOrEmpty()) {
            return manga.cacheResAttrTagsText
        }

        val tags = manga.contentTags
        if (tags.isNullOrEmpty()) return null

        val paddingEnd = itemView.resources.getDimensionPixelSize(R.dimen.res_attr_margin)
        val maxWidth = LayoutUtils.getScreenWidth() - paddingEnd * 2

        val count = tags.size
        var result = tags[0]?.name ?: ""
        var childCount = 1
        for (i in 1 until count) {
            val newResult = "$result" + " · " + (tags[i]?.name ?: "")
            val newTextWidth = resAttributeText.paint.measureText(newResult).toInt()
            if (newTextWidth < maxWidth && childCount < 5) {
                childCount++
                result = newResult
            } else {
                break
            }
        }

        // Cached on the item, so later binds skip measuring; an empty result is not reused,
        // because the check above rejects empty text.
        manga.cacheResAttrTagsText = result

        return result
    }

    companion object {
        fun create(parent: ViewGroup): RecommendVideoViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_recommend_page_video_item, parent, false)
            return RecommendVideoViewHolder(view)
        }
    }

}
