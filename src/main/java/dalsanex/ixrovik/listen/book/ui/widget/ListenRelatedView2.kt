/*
 * Each setData call clears the view and rebuilds it: a heading, then one text row per related
 * resource. A tap opens the resource detail route with the item's id and a publish type; a null
 * list leaves only the heading.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.listen.book.data.ResourceItem

/** "Listeners also like": the resources related to one, each opening its own detail page. */
class ListenRelatedView2(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
    }

    fun setData(pagePt: Int, items: List<ResourceItem>?, resourceName: String?, resourceId: Long) {
        removeAllViews()
        addView(TextView(context).apply { text = "听友还听了" })
        items.orEmpty().forEach { item ->
            addView(TextView(context).apply {
                text = item.name
                setOnClickListener {
                    // An entityType of 2 passes publish_type 2, and any other type passes 0.
                    router.RouteNavigator.getInstance().build("/listen/detail/resource_detail")
                        .withLong("id", item.id).withInt("publish_type", if (item.entityType == 2) 2 else 0)
                        .navigation(context)
                }
            })
        }
    }
}
