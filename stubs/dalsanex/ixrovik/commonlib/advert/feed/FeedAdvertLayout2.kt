// Stand-in for the feed advert service's views (ad service, not rebuilt): the row an advert of a
// list would be drawn in; with no adverts it stays empty and takes no room.
package dalsanex.ixrovik.commonlib.advert.feed

import android.content.Context
import android.view.View
import android.widget.FrameLayout

open class FeedAdvertLayout2(context: Context) : FrameLayout(context) {
    init {
        visibility = View.GONE
    }
}

/** The advert row at the head of a list. */
class FeedAdvertLayoutHead(context: Context) : FeedAdvertLayout2(context)
