/*
 * Fills one search-result row with the song name, singer and album text, a downloaded marker and a
 * selection check box whose state comes from SongSearchViewModel. Songs already in the live list
 * appear checked and cannot be toggled. Other rows send taps from the whole row through one click
 * handler. That handler flips the box, and the flip reaches the SongCheckListener through
 * CheckChangeListener. Because bind runs again on recycled holders, it resets the listeners and
 * clickability every time.
 */
package com.lordaren.rif.business.delegate.song.search.holder

import android.graphics.PorterDuff
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.lordaren.rif.business.R
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.module.song.download.SongDownloader
import com.lordaren.rif.business.viewmodel.song.search.SongSearchViewModel
import com.lordaren.rif.framework.core.resource.CommonResource
import com.lordaren.rif.framework.core.resource.ResourceManager

class SongSearchHolder(
    view: View,
    private val searchViewModel: SongSearchViewModel
) : RecyclerView.ViewHolder(view) {
    private val selectCheckBox by lazy { itemView.findViewById<CheckBox>(R.id.rif_business_song_search_item_check)}

    private val songNameView by lazy { itemView.findViewById<TextView>(R.id.rif_business_song_search_item_name) }

    private val songDescView by lazy { itemView.findViewById<TextView>(R.id.rif_business_song_search_item_desc) }

    private val downloadedView by lazy { itemView.findViewById<TextView>(R.id.rif_business_song_search_item_downloaded) }

    /**
     * Resolved once per holder on first use; it tints the check box background.
     */
    private val themeColor by lazy { ResourceManager.require(CommonResource::class.java).getThemeColor() }

    fun bind(song: RifSongInfo, listener: SongCheckListener?) {
        songNameView.text = song.strSongName
        songDescView.text = itemView.context.resources.getString(
            R.string.rif_business_song_item_placeholder,
            song.strSingerName,
            song.strAlbumName
        )

        val inLiveList = searchViewModel.isSongInLiveList(song)
        selectCheckBox.isEnabled = !inLiveList
        selectCheckBox.isClickable = !inLiveList

        // Detached first so that restoring the state of a recycled row does not fire onChecked or
        // onUnchecked for it.
        selectCheckBox.setOnCheckedChangeListener(null)
        // Songs already in the live list show as checked even when they are not selected.
        selectCheckBox.isChecked = searchViewModel.isSongSelected(song) || inLiveList
        selectCheckBox.setOnCheckedChangeListener(CheckChangeListener(listener, song))
        selectCheckBox.background?.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP)

        downloadedView.visibility =
            if (SongDownloader.instance.isDownloaded(song)) View.VISIBLE else View.GONE

        // Live-list rows get no click handler; any left from a previous bind is cleared.
        if (inLiveList) {
            itemView.setOnClickListener(null)
            selectCheckBox.setOnClickListener(null)
            selectCheckBox.isClickable = false
            return
        }

        // Shared by the check box and the whole row; at 10 selected songs the listener is notified instead
        val clickListener = View.OnClickListener { clickedView ->
            selectCheckBox.apply {
                // Tapping an unchecked box with 10 or more songs selected calls onChecked directly
                // and leaves the box unchecked. Below that count, setting isChecked fires
                // CheckChangeListener, which reports the change.
                if (!isChecked) {
                    if (searchViewModel.getSelectedSongs().size >= 10) {
                        listener?.onChecked(song)
                    } else {
                        isChecked = true
                    }
                } else {
                    isChecked = false
                }
            }
            EventCollector.getInstance().onViewClicked(clickedView)
        }
        selectCheckBox.setOnClickListener(clickListener)
        // The box does not take taps itself, so it cannot toggle before the listener runs; the row handles them.
        selectCheckBox.isClickable = false
        itemView.setOnClickListener(clickListener)
    }
}
