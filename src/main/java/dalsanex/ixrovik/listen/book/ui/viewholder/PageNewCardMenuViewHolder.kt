/*
 * Holds one menu card row, with its menu icon, message text and navigation icon each looked up
 * once in the constructor so binding code can set them directly. Creator.create inflates the row
 * against the parent without attaching it.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.pro.R

class PageNewCardMenuViewHolder constructor(val itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val menuIcon: ImageView = itemViews.findViewById(R.id.iv_menu)
    val msgText: TextView = itemViews.findViewById(R.id.tv_msg)
    val navIcon: ImageView = itemViews.findViewById(R.id.iv_nav)
    companion object Creator {
        // Declared to return the base ViewHolder type, so callers that need the view fields must
        // cast.
        fun create(parent: ViewGroup): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_mine_page_card_menu_item,
                parent,
                false
            )
            return PageNewCardMenuViewHolder(view)
        }
    }
}
