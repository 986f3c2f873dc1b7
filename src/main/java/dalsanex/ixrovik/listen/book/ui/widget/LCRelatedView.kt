package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.listen.listenclub.data.LCDetailInfo

/** The listen club of a resource: its name and how many members it has. */
class LCRelatedView(context: Context) : LinearLayout(context) {

    private val name = TextView(context)

    init {
        orientation = VERTICAL
        addView(name)
    }

    fun updateRelaterLayoutMargin(margin: Int) {
        setPadding(margin, paddingTop, margin, paddingBottom)
    }

    fun initData(info: LCDetailInfo, type: Int, source: String?, showTitle: Boolean) {
        name.text = "${info.groupName.orEmpty()}  ${info.userCount}人"
    }

    /** Fits the block as a row of a list, as wide as the list; gives the view back. */
    fun updateEnterLayoutView(): LCRelatedView = apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /** The block's colours on a dark page: its card's fill and border, and its text. */
    fun applySvipCommentStyle(
        bgColor: String, nameColor: String, countColor: String, strokeColor: String, enterColor: String, arrowColor: String
    ) {
        background = GradientDrawable().apply {
            setColor(Color.parseColor(bgColor))
            setStroke(1, Color.parseColor(strokeColor))
        }
        name.setTextColor(Color.parseColor(nameColor))
    }

    fun onDestroy() {
        removeAllViews()
    }
}
