package com.lordaren.rif.business.delegate.song.search.holder

import com.lordaren.rif.business.module.song.data.RifSongInfo

/**
 * Hears the search page's songs: a row checked or unchecked (the song is selected, and its
 * download starts, or stops) and the selection confirmed (the songs join the live list).
 * Search rows say checked/unchecked, the search page selected/unselected/confirm, the room's song
 * delegate start/stop download and list confirm: each name hands on to the next.
 */
interface SongCheckListener {
    fun onChecked(song: RifSongInfo) = onSongSelected(song)

    fun onUnchecked(song: RifSongInfo) = onSongUnselected(song)

    fun onSongSelected(song: RifSongInfo) = onStartDownload(song)

    fun onSongUnselected(song: RifSongInfo) = onStopDownload(song)

    fun onConfirm(songs: List<RifSongInfo>?) = onListConfirm(songs?.toMutableList())

    fun onStartDownload(song: RifSongInfo) {}

    fun onStopDownload(song: RifSongInfo) {}

    fun onListConfirm(songList: MutableList<RifSongInfo>?) {}
}
