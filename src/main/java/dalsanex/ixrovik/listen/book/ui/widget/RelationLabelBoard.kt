/*
 * `setData` fills both lines and hides the whole board when neither has text, so a call with empty
 * data collapses it rather than leaving blank space.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.listen.book.data.BaseLabelItem

/** A detail page's labels: the ranking it stands in, then its labels (actors, themes) by name. */
class RelationLabelBoard(context: Context) : LinearLayout(context) {

    private val ranking = TextView(context)
    private val labels = TextView(context)

    init {
        orientation = VERTICAL
        addView(ranking)
        addView(labels)
    }

    fun setData(labelList: List<BaseLabelItem>?, rankingInfo: String?, rankingTarget: String?) {
        ranking.text = rankingInfo
        ranking.visibility = if (rankingInfo.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A null list or labels without names give empty text; the names are joined by two spaces.
        labels.text = labelList.orEmpty().mapNotNull { it.name }.joinToString("  ")
        // The board shows if either line has text. For example, an empty ranking and an empty list
        // hide it, while the labels line itself stays visible even when it is empty.
        visibility = if (rankingInfo.isNullOrEmpty() && labels.text.isEmpty()) View.GONE else View.VISIBLE
    }
}
