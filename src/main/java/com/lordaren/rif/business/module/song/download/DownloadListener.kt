package com.lordaren.rif.business.module.song.download

import com.lordaren.rif.business.module.song.data.RifSongInfo

/**
 * Hears how the songs of the room's list download: each progress step and each change of a
 * song's state (queued, downloading, downloaded, failed). [SongDownloader] passes on what its
 * tasks report; the song module listens to it.
 */
interface DownloadListener {

    fun onProgressChange(song: RifSongInfo, progress: Int)

    fun onSongStateChange(song: RifSongInfo)
}

/**
 * The name a [SongTask] gives the listener it reports to (the downloader itself).
 */
typealias SongStateListener = DownloadListener
