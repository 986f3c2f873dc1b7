/*
 * Binds one playlist row: song name, singer and album text, download status, highlight and play
 * flag for the current song, the remove button and the accompaniment label. The theme colour is
 * read once when the holder is built and is reused for the play flag tint and the current-song
 * text. Each bind installs fresh click listeners that hold the song, so a recycled row reports the
 * song it now shows to the PlayItemListener. Every view lookup is nullable, so a layout that lacks
 * a view skips that part.
 */
package com.lordaren.rif.business.delegate.song.panel.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.song.panel.widget.SongPanelListView
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.module.song.download.SongDownloader
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager

class SongPlayHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Fetched once per holder, so a row keeps the colour that was current when the holder was
     * created.
     */
    private var themeColor = ResourceManager.require(CommonResource::class.java).themeColor

    private val nameView: TextView? = itemView.findViewById(R.id.rif_business_song_panel_play_item_name)
    private val descView: TextView? = itemView.findViewById(R.id.rif_business_song_panel_play_item_desc)
    private val flagView: ImageView? =itemView.findViewById(R.id.rif_business_song_panel_play_item_flag)
    private val accompanyFlagView: TextView? = itemView.findViewById(R.id.rif_business_song_panel_play_item_accompany_flag)
    private val downloadView: TextView? = itemView.findViewById(R.id.rif_business_song_panel_play_item_download)
    private val removeView: ImageView? = itemView.findViewById(R.id.rif_business_song_panel_play_item_remove)

    init {
        flagView?.setColorFilter(themeColor)
    }

    fun bind(
        song: RifSongInfo,
        canManage: Boolean,
        isCurrentSong: Boolean,
        isPlaying: Boolean,
        listener: SongPanelListView.PlayItemListener?
    ) {
        //歌曲
        nameView?.text = song.strSongName
        // Singer and album fill the placeholder string's two format arguments, in that order.
        descView?.text =
            itemView.context.resources.getString(R.string.rif_business_song_item_placeholder, song.strSingerName, song.strAlbumName)
        //移除
        removeView?.setOnClickListener(RemoveClickListener(listener, song))
        //点击条目
        itemView.setOnClickListener(ItemClickListener(listener, song))
        //下载
        if (!SongDownloader.isDownloaded(song) && !SongDownloader.isPending(song)) {
            //未下载
            val errMessage = SongDownloader.getTaskMessage(song)
            // Reached only for songs that are neither downloaded nor pending. A null or empty task
            // message shows the progress text with SongDownloader's progress; any other message
            // shows the error text instead.
            if (errMessage.isNullOrEmpty()) {
                //下载中
                downloadView?.visibility = View.VISIBLE
                downloadView?.text = itemView.context.resources.getString(R.string.rif_business_song_item_download, SongDownloader.getProgress(song))
            } else {
                //下载失败
                downloadView?.visibility = View.VISIBLE
                downloadView?.text = itemView.context.resources.getString(R.string.rif_business_song_item_download_err)
            }
        } else {
            // Downloaded or pending songs hide the download label.
            downloadView?.visibility = View.GONE
        }
        //播放状态
        if (isCurrentSong) {
            //当前歌曲
            nameView?.setTextColor(themeColor)
            descView?.setTextColor(themeColor)
            // For example, a current song that is playing shows the flag and hides remove even
            // when canManage is true. A current song that is not playing hides the flag and shows
            // remove only if canManage is true.
            if (isPlaying) {
                //当前歌曲-正在播放
                flagView?.visibility =View.VISIBLE
                removeView?.visibility =View.GONE
            } else {
                //当前歌曲-未播放
                flagView?.visibility =View.GONE
                removeView?.visibility = if (canManage) View.VISIBLE else View.GONE
            }
        } else {
            //非当前歌曲
            nameView?.setTextColor(itemView.context.resources.getColor(R.color.white))
            descView?.setTextColor(itemView.context.resources.getColor(R.color.white_50_transparent))
            flagView?.visibility =View.GONE
            removeView?.visibility = if (canManage) View.VISIBLE else View.GONE
        }
        //伴奏标记
        if(song.hasAccompany){
            // The accompaniment label shows only when hasAccompany is false.
            accompanyFlagView?.visibility =View.GONE
        }else{
            accompanyFlagView?.visibility =View.VISIBLE
        }
    }

    /**
     * A tap on remove reports the song to onSongManage, then passes the click to EventCollector.
     */
    private class RemoveClickListener(private val listener: SongPanelListView.PlayItemListener?, private val song: RifSongInfo): View.OnClickListener{
        override fun onClick(view: View) {
            listener?.onSongManage(song)
            EventCollector.getInstance().onViewClicked(view)
        }
    }

    /**
     * A tap on the row reports the song to onSongPlay, then passes the click to EventCollector.
     */
    private class ItemClickListener(private val listener: SongPanelListView.PlayItemListener?, private val song: RifSongInfo): View.OnClickListener{
        override fun onClick(view: View) {
            listener?.onSongPlay(song)
            EventCollector.getInstance().onViewClicked(view)
        }
    }
}
