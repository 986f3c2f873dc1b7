/*
 * Holds the cover image and name text of one menu-header RecyclerView item, each resolved once by
 * id when the holder is built; the Factory inflates the layout using the parent only for layout
 * params and leaves attaching to RecyclerView.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.GlideImageView

class CommonFeedMenuHeaderViewHolder(itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val itemView = itemViews
    val cover: GlideImageView = itemViews.findViewById(R.id.iv_cover)
    val name: TextView = itemViews.findViewById(R.id.tv_name)

    companion object Factory {
        fun create(viewGroup: ViewGroup): CommonFeedMenuHeaderViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_common_feed_menu_header_item, viewGroup, false)
            return CommonFeedMenuHeaderViewHolder(view)
        }
    }
}
