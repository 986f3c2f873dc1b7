/*
 * Declares the lyric module contract: start and stop lyric display, fetch lyric text and progress
 * for a song, toggle visibility and seek. Results reach LyricListener observers registered through
 * the ListenableModule contract.
 */
package com.lordaren.rif.business.module.lyric

import com.bribetro.base.Lyric
import com.lordaren.rif.business.module.song.data.RifSongInfo
import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener

/**
 * 歌词模块接口协议
 */
interface ILyricModule : ListenableModule<LyricListener> {

    /**
     * Narrows the generic listener to LyricListener, so registered observers receive
     * lyric-specific callbacks.
     */
    override fun addListener(listener: LyricListener)

    override fun removeListener(listener: LyricListener)

    /**
     * 开始歌词渲染
     */
    fun startSongLyric(songInfo: RifSongInfo)

    /**
     * 停止歌词渲染
     */
    fun stopLyric()

    /**
     * 同步歌词
     */
    fun syncLyricInfo(songInfo: RifSongInfo)

    /**
     * 同步歌词及歌词进度
     */
    fun syncLyricInfoAndProgress(songInfo: RifSongInfo)

    /**
     * 同步歌词进度
     */
    fun syncLyricProgress(songInfo: RifSongInfo)

    /**
     * 控制歌词是否可见
     */
    fun updateLyricVisible(isVisible: Boolean)

    /**
     * 渲染歌词
     */
    fun seekLyric(lyric: Lyric?, progress: Long)

}
