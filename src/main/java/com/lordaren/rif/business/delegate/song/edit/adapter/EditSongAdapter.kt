/*
 * Backs an editable song list by wrapping each RifSongInfo in an EditSongItem that carries a
 * selection flag. setSongs replaces the whole list, and each bound holder toggles its wrapper's
 * flag directly. removeSelectedSongs then reads those flags to drop the selected rows. Drag
 * reordering reaches moveItem, which swaps neighbours and raises orderChanged. The ItemTouchHelper
 * passed to every holder on bind is what starts those drags. getSongInfos reads back the songs in
 * their current order.
 */
package com.lordaren.rif.business.delegate.song.edit.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.delegate.song.edit.holder.EditSongHolder
import com.lordaren.rif.business.delegate.song.edit.holder.EditSongItem
import com.lordaren.rif.business.module.song.data.RifSongInfo
import java.util.Collections

class EditSongAdapter(private val context: Context, private val touchHelper: ItemTouchHelper) :
    RecyclerView.Adapter<EditSongHolder>() {

    private val songList by lazy { ArrayList<EditSongItem>() }
    /**
     * Set by every moveItem call, even one with equal positions. Neither setSongs nor
     * removeSelectedSongs resets it.
     */
    var orderChanged = false
        private set

    fun getSongInfos(): List<RifSongInfo> {
        return songList.map { wrapper -> wrapper.songInfo }
    }

    fun setSongs(songs: List<RifSongInfo>) {
        songList.clear()
        songs.forEach { songInfo ->
            songList.add(
                EditSongItem(
                    songInfo
                )
            )
        }
        notifyDataSetChanged()
    }

    /**
     * 移除选中歌曲
     */
    fun removeSelectedSongs(): List<RifSongInfo> {
        // Selected wrappers are gathered first and removed after the loop, because removing from
        // songList while iterating it would throw ConcurrentModificationException.
        val removedSongs = ArrayList<EditSongItem>()
        for (wrappedSong in songList) {
            if (wrappedSong.isSelected) {
                removedSongs.add(wrappedSong)
            }
        }
        songList.removeAll(removedSongs)
        for (song in songList) { // 清除剩余歌曲的选中状态
            song.isSelected = false
        }
        notifyDataSetChanged()
        // The removed songs come back in their former list order.
        return removedSongs.map { wrapper -> wrapper.songInfo }
    }

    override fun getItemCount(): Int {
        return songList.size
    }

    fun moveItem(fromPos: Int, toPos: Int) {
        orderChanged = true
        // Moving down uses a chain of adjacent swaps. For example, from 1 to 4 swaps (1,2), (2,3),
        // (3,4), so the item lands at 4 and items 2 to 4 each shift up one, matching
        // notifyItemMoved.
        if (fromPos < toPos) {
            for (i in fromPos until toPos) {
                Collections.swap(songList, i, i + 1)
            }
        } else if (fromPos >= toPos + 1) {
            // Moving up mirrors the downward case. For example, from 4 to 1 swaps (4,3), (3,2),
            // (2,1).
            for (i in fromPos downTo toPos + 1) {
                Collections.swap(songList, i, i - 1)
            }
        }
        notifyItemMoved(fromPos, toPos)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: EditSongHolder, position: Int) {
        holder.bindWrapper(songList[position], touchHelper)
        // getItemId is not overridden here, so the base adapter supplies the id passed on.
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditSongHolder {
        val inflater = LayoutInflater.from(context)
        return EditSongHolder(
            inflater.inflate(
                R.layout.rif_business_song_edit_item,
                parent, false
            )
        )
    }
}
