/*
 * A view holder for a child item with an icon and a name. createViewHolder inflates
 * layout_mine_page_child_item_view unattached, for RecyclerView to add, and the init block caches
 * both views so binding avoids repeated findViewById lookups.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.pro.R

class MinePageMoreChildViewHolder(itemViews: View) : RecyclerView.ViewHolder(itemViews) {

    companion object {
        fun createViewHolder(parent: ViewGroup) = MinePageMoreChildViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_mine_page_child_item_view,
                parent,
                false
            )
        )
    }

    val itemViews: View
    val iconView: ImageView
    val nameView: TextView

    init {
        this.itemViews = itemViews
        iconView = itemViews.findViewById(R.id.iv_icon)
        nameView = itemViews.findViewById(R.id.tv_name)
    }

}
