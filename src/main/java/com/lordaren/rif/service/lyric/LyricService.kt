package com.lordaren.rif.service.lyric

import com.lordaren.rif.service.RoomLifecycle

/**
 * 提供解析歌词的方法
 */
interface LyricService : RoomLifecycle {

    /** 解析 QRC 歌词 [lyricStr] */
    fun decryptToLyric(lyricStr: String): com.bribetro.base.Lyric

    /** 解密 [lyricContentBytesStr] 到String */
    fun decryptToStr(lyricContentBytesStr: String): String

    /**
     * Delegates unchanged to the RoomLifecycle default implementation.
     */
    override fun onExitRoom() {
        super.onExitRoom()
    }
}
