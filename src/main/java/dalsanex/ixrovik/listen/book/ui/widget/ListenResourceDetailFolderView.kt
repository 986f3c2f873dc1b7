/*
 * Each setSyncData call clears the view and rebuilds it: a heading, then one text row per
 * collection, so a new call replaces the old list. An empty list leaves only the heading, and a
 * null name shows as empty text.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.listen.usercenter.data.SyncListenCollect

/** The listen collections that hold a resource, a row each: the collection's name and how much it holds. */
class ListenResourceDetailFolderView(context: Context) : LinearLayout(context) {

    private var coverWidth = 0
    private var coverBgWidth = 0

    init {
        orientation = VERTICAL
    }

    fun setCoverViewWidth(width: Int) {
        coverWidth = width
    }

    fun setCoverBgViewWidth(width: Int) {
        coverBgWidth = width
    }

    fun setSyncData(folders: List<SyncListenCollect>, resourceId: Long, entityType: Int) {
        removeAllViews()
        addView(TextView(context).apply { text = "收录此书的听单" })
        folders.forEach { folder ->
            addView(TextView(context).apply { text = "${folder.name.orEmpty()}  ${folder.entityCount}" })
        }
    }
}
