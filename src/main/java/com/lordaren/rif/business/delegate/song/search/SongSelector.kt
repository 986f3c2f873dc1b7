/*
 * Keeps the in-memory list of songs picked from search results, capped at 10, and builds paged
 * song-search requests. selectSong and removeSelectSong change the list. SelectionListener is told
 * of each removal and of an add refused at the cap. searchSongs reads the pass-back token stored
 * by setPassBack, so a follow-up request continues from the previous page.
 */
package com.lordaren.rif.business.delegate.song.search

import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.business.module.song.play.SongSearchApi
import com.lordaren.rif.service.log.Logger
import proto_sing_song.LiveCommSearchSongReq

class SongSelector {

    companion object {
        private const val TAG = "SongSelector"
    }

    interface SelectionListener {
        fun onSongChanged(song: RifSongInfo)

        fun onLimitReached()
    }

    /**
     * Membership checks on this list use RifSongInfo equality, so an equal song counts as a
     * duplicate.
     */
    private val selectSongList by lazy { arrayListOf<RifSongInfo>() }

    internal var passBack = ""
    private var listener: SelectionListener? = null

    fun clearListener(){
        listener = null
    }

    fun clearSelectSongs() {
        Logger.info(TAG, "[clearSelectSongs] ")
        // Each song is reported while it is still in the list, so isSelected returns true inside
        // the callback; the list is emptied only afterwards.
        selectSongList.forEach { listener?.onSongChanged(it) }
        selectSongList.clear()
    }

    fun getSelectSongCount() = selectSongList.size

    fun getSelectSongs(): ArrayList<RifSongInfo> {
        Logger.debug(TAG, "[getSelectSongs] ")
        // Returns a copy, so callers cannot change the selection through it.
        return ArrayList(selectSongList)
    }

    fun isSelected(song: RifSongInfo): Boolean = selectSongList.contains(song)

    fun removeSelectSong(song: RifSongInfo) {
        Logger.info(TAG, "[removeSelectSong] song:${song.strSongName}.")
        if (!selectSongList.contains(song)) {
            Logger.info(TAG, "[removeSelectSong] invalid remove.")
            return
        }
        selectSongList.remove(song)
        listener?.onSongChanged(song)
    }

    fun searchSongs(
        emPlatformId: Int,
        strShowId: String?,
        strRoomId: String?,
        isStartSearch: Boolean,
        keyword: String
    ) = LiveCommSearchSongReq().let {
        it.emPlatformId = emPlatformId
        // A new search starts without the pass-back token of the previous page
        if (isStartSearch){
            it.strPassBack = ""
        } else {
            // Nothing in this method updates passBack; the token comes from setPassBack or a
            // direct write.
            it.strPassBack = passBack
        }
        it.strShowId = strShowId
        it.strRoomId = strRoomId
        it.strWord = keyword
        SongSearchApi().create(it)
    }


    fun selectSong(song: RifSongInfo) {
        Logger.info(TAG, "[selectSong] song:${song.strSongName}.")
        if (selectSongList.contains(song)) {
            Logger.info(TAG, "[selectSong] duplicate select.")
            return
        }
        // With 10 songs already held, an 11th is refused and only the listener hears of it;
        // nothing is added.
        if (selectSongList.size == 10) {
            listener?.onLimitReached()
            return
        }
        selectSongList.add(song)
    }

    fun setListener(listener: SelectionListener) {
        this.listener = listener
    }

    fun setPassBack(passBack: String) {
        this.passBack = passBack
    }

}
