/*
 * Holds the cover image and name text of one child item inside a recommendation card. Both views
 * are looked up once, at construction, so binding code can set them without further findViewById
 * calls.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.widget.GlideImageView

class RecommendCardChildViewHolder(val itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val coverView: GlideImageView = itemViews.findViewById(R.id.iv_cover)
    val nameView: TextView = itemViews.findViewById(R.id.tv_name)

    companion object {
        // Returns the base ViewHolder type, so callers must cast to RecommendCardChildViewHolder
        // to reach coverView and nameView.
        fun create(parent: ViewGroup): RecyclerView.ViewHolder {
            return RecommendCardChildViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_recommend_page_card_child_item,
                    parent,
                    false
                )
            )
        }
    }
}
