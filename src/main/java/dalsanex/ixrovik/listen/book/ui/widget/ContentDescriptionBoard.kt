/*
 * Shows an introduction block: a fixed heading, the description folded to four lines, and an extra
 * line that hides when its text is null or empty. Tapping the description switches it between four
 * lines and no limit.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** A detail page's introduction: the description, its extra line, folded to a few lines until pressed. */
class ContentDescriptionBoard(context: Context) : LinearLayout(context) {

    private val desc = TextView(context).apply { maxLines = FOLDED_LINES }
    private val extInfo = TextView(context).apply { visibility = View.GONE }
    private var name: String? = null
    private var id = 0L

    init {
        orientation = VERTICAL
        addView(TextView(context).apply { text = "简介" })
        addView(desc)
        addView(extInfo)
        // The toggle tests the current limit, so each tap flips it: folded to open, open back to
        // folded.
        desc.setOnClickListener { desc.maxLines = if (desc.maxLines == FOLDED_LINES) Int.MAX_VALUE else FOLDED_LINES }
    }

    fun setContentDesc(text: String, pagePt: Int) = apply { desc.text = text }

    fun setExtInfo(text: String?) = apply {
        extInfo.text = text
        extInfo.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setName(name: String?) = apply { this.name = name }

    fun setId(id: Long) {
        this.id = id
    }

    private companion object {
        const val FOLDED_LINES = 4
    }
}
