/*
 * Wraps a generated view binding for one rank list item, so callers reach its views through
 * binding instead of findViewById; create inflates that binding against the parent without
 * attaching it.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.listen.databinding.LayoutRecommendPageRankItem2Binding

/**
 * 排行榜子项ViewHolder
 */
class PageRecommendRankItemViewHolder(viewBinding: LayoutRecommendPageRankItem2Binding) : RecyclerView.ViewHolder(viewBinding.root) {
    /**
     * The same binding whose root was passed to the superclass as itemView.
     */
    val binding: LayoutRecommendPageRankItem2Binding = viewBinding

    companion object {
        fun create(parent: ViewGroup): PageRecommendRankItemViewHolder {
            return PageRecommendRankItemViewHolder(
                LayoutRecommendPageRankItem2Binding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }
}
