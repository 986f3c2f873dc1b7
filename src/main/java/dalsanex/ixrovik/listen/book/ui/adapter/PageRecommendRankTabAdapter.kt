/*
 * Builds rank tabs on a shared multi-tab base adapter that takes the click callback and holds the
 * data list and selected position. Each tab shows its ranking name, and its selected state and
 * text colour come from comparing its position with the selected one.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import dalsanex.ixrovik.listen.book.data.RankingView
import dalsanex.ixrovik.pro.R

class PageRecommendRankTabAdapter(tabClickListener: (index: Int) -> Unit) :
    BaseCommonMulTabAdapter<TabViewHolder, RankingView>(tabClickListener) {

    override fun onCreateTabViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return TabViewHolder.create(parent)
    }

    override fun onBindTabViewHolder(holder: TabViewHolder, position: Int) {
        // A position beyond the data list is skipped instead of throwing, leaving the holder as it
        // was.
        dataList.getOrNull(position)?.let { rankTabInfo ->
            holder.textView.text = rankTabInfo.name
            // Text colour follows isSelected, so both are updated together on each bind of a
            // recycled tab.
            holder.textView.isSelected = selectedPosition == position
            holder.textView.setTextColor(
                if (holder.textView.isSelected) ContextCompat.getColor(
                    holder.textView.context, R.color.color_000000
                )
                else ContextCompat.getColor(
                    holder.textView.context, R.color.color_66000000
                )
            )

        }
    }
}
