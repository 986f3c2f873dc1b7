/*
 * Declares a song playback module: playing a song as original or accompaniment, pausing, stopping,
 * and reporting position, volume and the previous and next songs. It also keeps a live song list
 * that can be added to, trimmed, reordered and refreshed, handles per-song downloads with an error
 * tip, and registers SongListener instances.
 */
package com.lordaren.rif.business.module.song.play

import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener

interface ISongModule : ListenableModule<SongListener> {

    fun play(song: RifSongInfo?, isOriginal: Boolean)

    fun pause()

    fun stop()

    fun isPlaying(): Boolean

    fun getPlayingType(): Int

    /**
     * Takes a PlayType constant, and the annotation lets lint flag any other int.
     */
    fun switchPlayType(@PlayType type: Int)

    fun getPlayingSong(): RifSongInfo?

    fun getPlayingOffset(): Long

    fun getPreviousSong(): RifSongInfo?

    fun getNextSong(): RifSongInfo?

    fun getBgmVolume(): Int

    fun setBgmVolume(volume: Int)

    fun getLiveSongs(): MutableList<RifSongInfo>

    fun getLiveListSize(): Int

    /**
     * needSyncSongList defaults to true, so a call that leaves it out passes true.
     */
    fun removeLiveSong(song: RifSongInfo, needSyncSongList: Boolean = true)

    fun removeLiveSongs(song: List<RifSongInfo>)

    fun addLiveSongs(song: List<RifSongInfo>)

    fun changeSongSequence(song: List<RifSongInfo>)

    fun requestLatestSongList()

    fun isSongInLiveList(song: RifSongInfo): Boolean

    fun startDownload(song: RifSongInfo)

    fun stopDownload(song: RifSongInfo)

    fun isSongDownloaded(song: RifSongInfo): Boolean

    fun getSongDownloadErrorTip(song: RifSongInfo): String?

    override fun addListener(listener: SongListener)

    override fun removeListener(listener: SongListener)
}
