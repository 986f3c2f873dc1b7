/*
 * Only looks up and exposes the item's views; the holder has no bind method, so whoever binds it
 * sets the three covers, the name, the count and the long-touch view from outside.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.book.ui.widget.PageLongTouchView
import dalsanex.ixrovik.pro.R

/**
 * 推荐合辑: a book list of the feed, shown as three stacked covers with its name and how many
 * books it holds.
 */
class RecommendFolderViewHolder(val itemViews: View) : RecyclerView.ViewHolder(itemViews) {

    val firstCover: ImageView = itemViews.findViewById(R.id.iv_first_cover)
    val secondCover: ImageView = itemViews.findViewById(R.id.iv_second_cover)
    val thirdCover: ImageView = itemViews.findViewById(R.id.iv_third_cover)
    val nameText: TextView = itemViews.findViewById(R.id.tv_name)
    val countText: TextView = itemViews.findViewById(R.id.tv_count)
    val longTouchView: PageLongTouchView = itemViews.findViewById(R.id.touch_view)

    companion object {
        // Inflates with attachToRoot set to false, so the RecyclerView, not the inflater, adds the
        // row to the parent.
        fun create(parent: ViewGroup): RecommendFolderViewHolder = RecommendFolderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_recommend_page_folder_item, parent, false)
        )
    }
}
