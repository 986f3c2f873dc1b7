package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

/** The line that offers reading the text a book reads from; pressing it opens the reader. */
class ReadRecommendBoard(context: Context) : LinearLayout(context) {

    private val label = TextView(context).apply { text = "看原著 >" }

    init {
        addView(label)
    }

    fun setOnLabelClickListener(listener: OnClickListener?) {
        label.setOnClickListener(listener)
    }
}
