/*
 * Binds each bought item into the shared recent-listen card holder, hides the holder's tags, and
 * routes a click to the media player with the book's id and a publish type chosen from its entity
 * type.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.HorizontalBaseRecyclerAdapter
import dalsanex.ixrovik.listen.account.model.MinePageBuyInfo
import dalsanex.ixrovik.listen.usercenter.ui.viewholder.UserCenterRecentListenViewHolderV2
import router.RouterFacade

/**
 * The mine page's bought tab: each bought book with its cover and name; the reading bought last
 * shows how many readings were bought. A click opens the book's player.
 */
class MineBuyAdapter : HorizontalBaseRecyclerAdapter<MinePageBuyInfo>() {

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        UserCenterRecentListenViewHolderV2.create(LayoutInflater.from(parent.context), parent)

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder comes from onCreateContentViewHolder, which makes a
        // UserCenterRecentListenViewHolderV2.
        val viewHolder = holder as UserCenterRecentListenViewHolderV2
        val info = getByPosition(position)
        val book = info.bounhtBookItem
        viewHolder.name.text = book?.name
        // Only viewType 1 gets a count: buyCount 3 gives 已购3本, and a null book gives 已购0本; any
        // other view type clears the line.
        viewHolder.desc.text = if (info.viewType == 1) "已购${book?.buyCount ?: 0}本" else ""
        // Holders are recycled, so all four tags are hidden on every bind.
        viewHolder.topRightTag.visibility = View.GONE
        viewHolder.bottomRightTag.visibility = View.GONE
        viewHolder.guessTag.visibility = View.GONE
        viewHolder.videoTag.visibility = View.GONE
        ImageLoader.loadImage(viewHolder.cover, book?.cover)
        viewHolder.itemView.setOnClickListener {
            // An item without a book ignores the click.
            if (book != null) {
                // entityType 2 opens with publish_type 85; any other type, 0 included, opens with
                // 84.
                RouterFacade.getInstance().build("/listen/media_player").withLong("id", book.id)
                    .withInt("publish_type", if (book.entityType == 2) 85 else 84).navigation()
            }
        }
    }
}
