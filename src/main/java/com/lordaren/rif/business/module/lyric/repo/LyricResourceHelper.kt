/*
 * Singleton entry point that lazily creates one LyricRepo and passes each lyric request for a song
 * and lyric type to it.
 */
package com.lordaren.rif.business.module.lyric.repo

import com.bribetro.base.Lyric
import com.lordaren.rif.business.module.song.data.RifSongInfo
import io.reactivex.Single

/**
 * 歌词业务入口帮助类，包含业务域内：
 * 歌词存储管理、歌词拉取缓存等
 */
object LyricResourceHelper {
    /**
     * The repository, and with it the local source's directory scan, is created on the first
     * getLyric call.
     */
    private val lyricRepoLazy = lazy { LyricRepo() }
    private val lyricRepo: LyricRepo
        get() = lyricRepoLazy.value

    val instance: LyricResourceHelper
        get() = this

    /**
     * 本接口是歌词业务的入口相关节点。
     * 业务在获取歌词时，通过本接口直接调度
     */
    fun getLyric(song: RifSongInfo, iType: Int): Single<Lyric> {
        return lyricRepo.getLyricInfo(song, iType)
    }
}
