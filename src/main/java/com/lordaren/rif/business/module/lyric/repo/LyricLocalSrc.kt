package com.lordaren.rif.business.module.lyric.repo

import PROTO_KG_API.Content
import com.bribetro.base.Lyric
import com.lordaren.rif.business.module.song.data.RifSongInfo
import io.reactivex.Maybe

/**
 * The lyrics kept on the device: in memory, and as files written from the server's answers.
 */
internal interface LyricLocalSrc {
    fun getLyricInfoFromCache(song: RifSongInfo): Maybe<Lyric>

    fun getCachedLyric(song: RifSongInfo): Maybe<Lyric>

    fun refreshLyricInfoCache(song: RifSongInfo, lyricInfo: Lyric)

    fun decryptLyric(lyricStr: String): Lyric?

    fun saveLyricContentToLocal(song: RifSongInfo, lyricContent: Content?): String?
}
