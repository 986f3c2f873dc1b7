/*
 * Binds each followed announcer into the shared recent-listen holder, showing the name and cover
 * with no subtitle. The companion's check works on the same AnnouncerView items, so the page can
 * decide the tab's red point from the list it shows.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.HorizontalBaseRecyclerAdapter
import dalsanex.ixrovik.listen.account.model.AnnouncerView
import dalsanex.ixrovik.listen.usercenter.ui.viewholder.UserCenterRecentListenViewHolderV2
import router.RouterFacade

/**
 * The mine page's follow tab: each announcer followed, with their head and name; a click opens
 * their home page.
 */
class MineFollowAdapter : HorizontalBaseRecyclerAdapter<AnnouncerView>() {

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        UserCenterRecentListenViewHolderV2.create(LayoutInflater.from(parent.context), parent)

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder comes from onCreateContentViewHolder, which makes a
        // UserCenterRecentListenViewHolderV2.
        val viewHolder = holder as UserCenterRecentListenViewHolderV2
        val announcer = getByPosition(position)
        viewHolder.name.text = announcer.name
        // Unlike the buy and download tabs, the subtitle is hidden rather than given text.
        viewHolder.desc.visibility = View.GONE
        // Holders are recycled, so all four tags are hidden on every bind.
        viewHolder.topRightTag.visibility = View.GONE
        viewHolder.bottomRightTag.visibility = View.GONE
        viewHolder.guessTag.visibility = View.GONE
        viewHolder.videoTag.visibility = View.GONE
        ImageLoader.loadImage(viewHolder.cover, announcer.cover)
        viewHolder.itemView.setOnClickListener {
            // The home page is opened with the announcer's userId as its id.
            RouterFacade.getInstance().build("/account/user/homepage").withLong("id", announcer.userId).navigation()
        }
    }

    /**
     * A missing dynamic or timestamp counts as 0, so only a positive timestamp asks for the red
     * point; a timestamp of 0 gives false.
     */
    companion object {
        /** An announcer with a dynamic can raise the follow tab's red point. */
        @JvmStatic
        fun isAnnouncerNeedRedPoint(announcer: AnnouncerView): Boolean = (announcer.dynamic?.timestamp ?: 0L) > 0L
    }
}
