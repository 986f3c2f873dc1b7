/*
 * Wraps a recommendation card item whose layout contains a RecommendCardView, found once by id so
 * binding code can reach it through cardView. create inflates the layout without attaching it to
 * the parent, because RecyclerView attaches item views itself.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.book.ui.widget.RecommendCardView
import dalsanex.ixrovik.pro.R

class RecommendCardViewHolder(private val itemViews: View) : RecyclerView.ViewHolder(itemViews) {
    val cardView: RecommendCardView = itemViews.findViewById(R.id.view_recommend_card)

    companion object {
        fun create(parent: ViewGroup): RecommendCardViewHolder {
            return RecommendCardViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_recommend_page_card_item,
                    parent,
                    false
                )
            )
        }
    }
}
