/*
 * Picks one of two row layouts for each menu entry by whether it has a cover, builds the matching
 * holder, and fills that holder from the same entry when it binds. The view type chosen here is
 * what decides which holder class the bind step sees.
 */
package dalsanex.ixrovik.listen.book.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.baseui.presenter.BaseSimpleRecyclerAdapter
import dalsanex.ixrovik.listen.book.data.PageMenuInfo
import dalsanex.ixrovik.listen.book.ui.viewholder.CommonFeedMenuHeaderViewHolder
import dalsanex.ixrovik.listen.book.ui.viewholder.CommonFeedMenuTextViewHolder

/**
 * The menu row of a listen-bar feed page: entries with a cover show it above their name, the
 * others show their name alone.
 */
class CommonFeedMenuAdapter : BaseSimpleRecyclerAdapter<PageMenuInfo.MenuInfo>(false) {

    /**
     * A null cover and an empty one both count as text-only, so cover "" gives TYPE_TEXT (2) and
     * any non-empty string gives TYPE_HEADER (1), whether or not the image later loads.
     */
    override fun getContentItemViewType(position: Int): Int =
        if (mDataList[position].cover.isNullOrEmpty()) TYPE_TEXT else TYPE_HEADER

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_HEADER) CommonFeedMenuHeaderViewHolder.create(parent)
        else CommonFeedMenuTextViewHolder.create(parent)

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val menu = mDataList[position]
        // The branch follows the holder's class, which onCreateContentViewHolder chose from the
        // view type; a holder of any other class is left unbound.
        when (holder) {
            is CommonFeedMenuHeaderViewHolder -> {
                // A null name becomes empty text, so a recycled row does not keep the previous
                // entry's name.
                holder.name.text = menu.name ?: ""
                ImageLoader.loadImage(holder.cover, menu.cover)
            }
            is CommonFeedMenuTextViewHolder -> holder.name.text = menu.name ?: ""
        }
    }

    private companion object {
        const val TYPE_HEADER = 1
        const val TYPE_TEXT = 2
    }
}
