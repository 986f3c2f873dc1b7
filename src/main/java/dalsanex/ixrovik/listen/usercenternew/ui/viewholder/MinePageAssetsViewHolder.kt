/*
 * A view holder for an assets row. createViewHolder inflates layout_mine_page_assets_item without
 * attaching it, since RecyclerView adds item views itself. The constructor looks up the title,
 * value and two prefix TextViews once, so binding code can set them directly.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.pro.R
import r1.FontHelper

class MinePageAssetsViewHolder(itemViews: View) : RecyclerView.ViewHolder(itemViews) {

    companion object {
        fun createViewHolder(parent: ViewGroup): MinePageAssetsViewHolder =
            MinePageAssetsViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_mine_page_assets_item,
                    parent,
                    false
                )
            )
    }

    val itemViews: View
    val titleView: TextView
    val valueView: TextView
    val prefixEndView: TextView
    val prefixStartView: TextView

    init {
        this.itemViews = itemViews
        titleView = itemViews.findViewById(R.id.tv_vip_assets_title)
        valueView = itemViews.findViewById(R.id.tv_vip_assets_value)
        prefixEndView = itemViews.findViewById(R.id.tv_prefix_end)
        prefixStartView = itemViews.findViewById(R.id.tv_prefix_start)
        // Applied once at creation, so rebinding the holder to another item keeps the value view's
        // font.
        FontHelper.applyFont(itemViews.context, valueView)
    }
}
