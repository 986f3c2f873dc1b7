/*
 * Holds the NovelRankModuleChildView of one rank list row, looked up once when the holder is
 * built; Creator.create inflates the row with the parent's context and layout params but leaves
 * attaching it to the RecyclerView.
 */
package dalsanex.ixrovik.listen.book.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.book.ui.widget.NovelRankModuleChildView
import dalsanex.ixrovik.pro.R

/**
 * 小说榜单模块子项ViewHolder
 */
class NovelRankModuleChildViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val rankChildView: NovelRankModuleChildView = itemView.findViewById(R.id.rank_child_view_detail)

    companion object Creator {
        fun create(parent: ViewGroup): NovelRankModuleChildViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_novel_rank_item,
                parent,
                false
            )
            return NovelRankModuleChildViewHolder(view)
        }
    }
}
