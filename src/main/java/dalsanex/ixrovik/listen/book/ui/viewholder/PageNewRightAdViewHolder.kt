/*
 * Holds one row with a title and a subtitle TextView, each looked up once at construction.
 * Creator.create inflates the layout with the parent's layout params, leaves attaching it to the
 * RecyclerView, and returns it typed as a plain ViewHolder.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.pro.R

class PageNewRightAdViewHolder constructor(val itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val titleView : TextView = itemViews.findViewById(R.id.tv_title)
    val subTitleView : TextView = itemViews.findViewById(R.id.tv_subTitle)
    companion object Creator {
        fun create(parent: ViewGroup): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_mine_page_right_flipper_ad_item,
                parent,
                false
            )
            return PageNewRightAdViewHolder(view)
        }
    }
}
