package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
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

    fun onDestroy() {
        removeAllViews()
    }
}
