package com.lordaren.rif.business.delegate.song.search.holder

import com.lordaren.rif.business.module.song.data.RifSongInfo

/** A search result row's song was checked or unchecked. */
interface SongCheckListener {
    fun onChecked(song: RifSongInfo)

    fun onUnchecked(song: RifSongInfo)
}
