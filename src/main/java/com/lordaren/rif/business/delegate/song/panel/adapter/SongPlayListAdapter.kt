/*
 * Shows a song playlist in a RecyclerView and draws each row from three sources: its own copy of
 * the songs, the SongViewModel that says which song is playing, and a canManage flag that decides
 * whether rows offer removal. Setters that change what rows show call notifyDataSetChanged, and
 * each bind reads the model again.
 */
package com.lordaren.rif.business.delegate.song.panel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.song.panel.holder.SongPlayHolder
import com.lordaren.rif.business.delegate.song.panel.widget.SongPanelListView
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.viewmodel.song.SongViewModel

class SongPlayListAdapter(private val context: Context):RecyclerView.Adapter<SongPlayHolder>() {
    private val songList = mutableListOf<RifSongInfo>()
    private var viewModel: SongViewModel? = null
    /**
     * Handed to holders only at bind time and not followed by a refresh, so rows already bound
     * keep the previous listener until they are bound again.
     */
    private var playItemListener: SongPanelListView.PlayItemListener?=null

    private var canManage: Boolean = false//是否可以操作歌单

    fun setViewModel(model: SongViewModel?) {
        viewModel = model
        notifyDataSetChanged()
    }

    fun setPlayItemListener(listener: SongPanelListView.PlayItemListener) {
        playItemListener = listener
    }

    fun setCanManage(canManage: Boolean) {
        this.canManage = canManage
        notifyDataSetChanged()
    }

    fun setSongs(songs: List<RifSongInfo>?) {
        // A null list is ignored and the current rows stay. A non-null list, even an empty one,
        // replaces them.
        songs?.let {
            this.songList.clear()
            this.songList.addAll(it)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: SongPlayHolder, position: Int) {
        val songInfo = songList[position]
        // Compares by equality. With no model the playing song is null and never equals a row, so
        // no row is marked current and isPlaying is false.
        val isCurrentSong = viewModel?.getPlayingSong() == songInfo
        val isPlaying = viewModel?.isPlaying() == true
        holder.bind(songInfo, canManage, isCurrentSong, isPlaying, playItemListener)
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SongPlayHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rif_business_song_panel_play_item, parent, false)
        return SongPlayHolder(view = view)
    }

    override fun getItemCount(): Int = songList.size
}
