/*
 * Holds the single name text of one text-only menu RecyclerView item; the Factory inflates the
 * layout against the parent without attaching it, and the constructor resolves the name view once
 * by id.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.pro.R

class CommonFeedMenuTextViewHolder (itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val itemView = itemViews
    val name: TextView = itemViews.findViewById(R.id.tv_name)

    companion object Factory {
        fun create(viewGroup: ViewGroup): CommonFeedMenuTextViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_common_feed_menu_text_item, viewGroup, false)
            return CommonFeedMenuTextViewHolder(view)
        }
    }
}
