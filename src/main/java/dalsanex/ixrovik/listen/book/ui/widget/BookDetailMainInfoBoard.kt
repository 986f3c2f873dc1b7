/*
 * Builds a detail page's head in code: a square cover on the left and a vertical column of eight
 * text lines on the right. Each setter writes one view and returns the board itself, so after
 * construction a caller can chain the calls in any order. The rating line is the only one that
 * hides itself; the other lines keep their place even when given null or empty text.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.basedata.TagItem

/**
 * The head of a book's detail page: the cover beside the name, rating, category, author,
 * chapters, announcer, update time and play count.
 */
class BookDetailMainInfoBoard(context: Context) : LinearLayout(context) {

    private val cover = ImageView(context)
    private val name = TextView(context).apply { textSize = 18f }
    private val rating = TextView(context)
    private val category = TextView(context)
    private val author = TextView(context)
    private val sections = TextView(context)
    private val announcer = TextView(context)
    private val updateTime = TextView(context)
    private val playNumber = TextView(context)

    init {
        orientation = HORIZONTAL
        // The cover is 110 dp on each side, turned into pixels for the screen's density, so it
        // stays square whatever the column beside it holds.
        val size = DensityUtil.dip2px(context, 110.0)
        addView(cover, LayoutParams(size, size))
        val lines = LinearLayout(context).apply { orientation = VERTICAL }
        // The order of this list is the top-to-bottom order of the lines on screen.
        listOf(name, rating, category, author, sections, announcer, updateTime, playNumber).forEach { lines.addView(it) }
        addView(lines)
    }

    /** The cover; [isTme] marks a cover from the music library (kept square like any other). */
    fun setBookImage(url: String?, isTme: Boolean) = apply { ImageLoader.loadImage(cover, url) }

    fun setTags(tags: List<TagItem>?) = this

    fun setBookNameAndTag(text: String?, tags: List<TagItem>?) = apply { name.text = text }

    /**
     * A mark of 0 or below counts as no rating: the line is emptied and gone, so 4.5 shows with
     * its unit while 0.0 takes no space.
     */
    fun setRating(mark: Float) = apply {
        rating.text = if (mark > 0) "$mark 分" else ""
        rating.visibility = if (mark > 0) View.VISIBLE else View.GONE
    }

    fun setCategory(text: String?) = apply { category.text = text }

    fun setAuthor(text: String?) = apply { author.text = text }

    fun setSections(text: String?) = apply { sections.text = text }

    fun setAnnouncer(text: String?) = apply { announcer.text = text }

    fun setUpdateTime(text: String?) = apply { updateTime.text = text }

    fun setPlayNumber(text: String?) = apply { playNumber.text = text }

    fun setOnImageClickListener(listener: OnClickListener?) {
        cover.setOnClickListener(listener)
    }
}
