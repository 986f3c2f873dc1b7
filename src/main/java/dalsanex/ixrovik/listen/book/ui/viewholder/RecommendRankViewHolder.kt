package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.pro.R

/** A ranking of the feed: its title, which opens the full list, over its first rows. */
class RecommendRankViewHolder(val itemViews: View) : RecyclerView.ViewHolder(itemViews) {

    val rankTitle: TextView = itemViews.findViewById(R.id.tv_rank_title)
    val rankChildren: LinearLayout = itemViews.findViewById(R.id.ll_rank_children)

    companion object {
        fun create(parent: ViewGroup): RecommendRankViewHolder = RecommendRankViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_recommend_page_rank_item, parent, false)
        )
    }
}
