/*
 * Fills the download tab's horizontal list with DownloadAudioParent items, each shown in the
 * shared recent-listen holder. Every item's click leads to the same place, the bookshelf's
 * download tab at sub tab 0, whatever its position.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.commonlib.HorizontalBaseRecyclerAdapter
import dalsanex.ixrovik.lib.download.entity.DownloadAudioParent
import dalsanex.ixrovik.listen.usercenter.ui.viewholder.UserCenterRecentListenViewHolderV2
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageHistoryView
import dalsanex.ixrovik.listen.usercenternew.utils.DownloadReportUtils
import dalsanex.ixrovik.pro.R

/**
 * The mine page's download tab: each downloaded (or downloading) book, album or the downloaded
 * music, with its cover, name and how many chapters are down ("下载中" while it downloads). A click
 * opens the downloads on the bookshelf.
 */
class MineDownloadAdapterV2 : HorizontalBaseRecyclerAdapter<DownloadAudioParent>(true) {

    init {
        // The base adapter is given the common_horizontal_slide_more layout as soon as the adapter
        // is built.
        setLayoutId(R.layout.common_horizontal_slide_more)
    }

    override fun onCreateContentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        UserCenterRecentListenViewHolderV2.create(LayoutInflater.from(parent.context), parent)

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder comes from onCreateContentViewHolder, which makes a
        // UserCenterRecentListenViewHolderV2.
        val viewHolder = holder as UserCenterRecentListenViewHolderV2
        val item = getByPosition(position)
        viewHolder.name.text = item.parentName
        // While an item downloads, its count is not shown; otherwise the count fills the
        // mine_download_count string, so a count of 5 shows in that string's wording.
        viewHolder.desc.text = if (item.isDownloadIng) {
            viewHolder.itemView.context.getString(R.string.mine_download_ing)
        } else {
            viewHolder.itemView.context.getString(R.string.mine_download_count, item.count)
        }
        // Holders are recycled, so all four tags are hidden on every bind.
        viewHolder.topRightTag.visibility = View.GONE
        viewHolder.bottomRightTag.visibility = View.GONE
        viewHolder.guessTag.visibility = View.GONE
        viewHolder.videoTag.visibility = View.GONE
        // The parent's cover is preferred; without one, the audio's cover is loaded instead.
        ImageLoader.loadImage(viewHolder.cover, item.parentCover ?: item.audioCover)
        viewHolder.itemView.setOnClickListener {
            // The position is not passed on, so every item opens the same downloads list.
            DownloadReportUtils.jumpBookShelf(MinePageHistoryView.TYPE_DOWNLOAD, 0)
        }
    }
}
