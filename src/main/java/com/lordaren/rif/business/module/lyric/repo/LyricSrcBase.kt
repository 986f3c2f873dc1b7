package com.lordaren.rif.business.module.lyric.repo

import com.bribetro.base.Lyric
import com.lordaren.rif.business.module.song.data.RifSongInfo

/**
 * What the lyric sources share: the song's key (its mid), the lyric type cached (word by word), the
 * in-memory maps (song key to parsed lyric; song key to lyric type to version time) and the local
 * file name, "/<mid>_<version time>" under the lyric directory.
 */
internal abstract class LyricSrcBase {

    protected fun getSongKey(song: RifSongInfo): String? = song.strMid

    protected fun getLyricType(): Int = Lyric.TYPE_QRC

    protected fun getExpireCache(): HashMap<String, HashMap<Int, Long>> = expireCache

    protected fun getLyricInfoCache(): HashMap<String?, Lyric> = lyricInfoCache

    protected fun getLyricFileName(song: RifSongInfo, expireTime: Long): String =
        "/${getSongKey(song)}$FILE_NAME_SEPARATOR$expireTime"

    companion object {
        const val FILE_NAME_SEPARATOR = "_"
        private val expireCache = HashMap<String, HashMap<Int, Long>>()
        private val lyricInfoCache = HashMap<String?, Lyric>()
    }
}
