/*
 * Works in two steps: setAnnouncerList only stores the list, and notifyDataSetChanged rebuilds one
 * row per announcer from it; initData does both. Calling setAnnouncerList alone leaves the shown
 * rows unchanged.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import dalsanex.ixrovik.listen.book.data.AnnouncerInfo

/** The announcers (or authors) of a resource, a row each: the name and whether the user follows them. */
class MultiAnchorView(context: Context) : LinearLayout(context) {

    private var announcers: List<AnnouncerInfo> = emptyList()
    private var pagePt = 0

    init {
        orientation = VERTICAL
    }

    fun setPagePt(pt: Int) {
        pagePt = pt
    }

    fun initData(
        context: Context, fragmentManager: FragmentManager, announcers: List<AnnouncerInfo>,
        resourceName: String?, resourceId: Long, pt: String?
    ) {
        setAnnouncerList(announcers)
        notifyDataSetChanged()
    }

    fun setAnnouncerList(announcers: List<AnnouncerInfo>?) {
        this.announcers = announcers.orEmpty()
    }

    fun notifyDataSetChanged() {
        removeAllViews()
        announcers.forEach { announcer ->
            addView(TextView(context).apply {
                // Only an isFollow of 1 gets the followed label; any other value gets the follow
                // label.
                text = announcer.nickName + if (announcer.isFollow == 1) "  已关注" else "  关注"
            })
        }
    }
}
