/*
 * Gives the fixed ids, names and covers of the built-in music radios, plus checks that classify a
 * radio id or an open flag. The ids run consecutively from DEFAULT_RADIO_ID. isNewMusicRadioId
 * treats every id from that point up as new, so the singer, album and recent radios count as new
 * too.
 */
package dalsanex.ixrovik.listen.musicradio.utils

/**
 * 音乐电台的固定电台：默认电台（猜你喜欢，迷你播放条用它续播缓存的歌曲）、歌手电台、专辑电台、
 * 最近听的音乐。新版音乐电台的 id 从默认电台起。
 */
object MusicRadioConfig {
    const val DEFAULT_RADIO_ID = 200000L
    const val SINGER_RADIO_ID = 200001L
    const val ALBUM_RADIO_ID = 200002L
    const val RECENT_MUSIC_RADIO_ID = 200003L

    fun getDefaultRadioId(): Long = DEFAULT_RADIO_ID

    fun getDefaultRadioCover(): String = ""

    fun getDefaultRadioName(): String = "猜你喜欢"

    fun getSingerRadioId(): Long = SINGER_RADIO_ID

    fun getSingerRadioCover(): String = ""

    fun getSingerRadioName(): String = "歌手电台"

    fun getAlbumRadioId(): Long = ALBUM_RADIO_ID

    fun getAlbumRadioCover(): String = ""

    fun getAlbumRadioName(): String = "专辑电台"

    /**
     * For example, 200003 is new and 199999 is not.
     */
    fun isNewMusicRadioId(radioId: Long): Boolean = radioId >= DEFAULT_RADIO_ID

    /** 默认电台的歌单由资源位决定：保存历史时记录资源位上的电台 */
    fun isResourceRadio(radioId: Long): Boolean = radioId == DEFAULT_RADIO_ID

    fun isRecentMusicRadio(radioId: Long): Boolean = radioId == RECENT_MUSIC_RADIO_ID

    /** 歌手、专辑电台每次进入都重新播放（歌单随进入的页面而变） */
    fun isReplayRadio(radioId: Long): Boolean = radioId == SINGER_RADIO_ID || radioId == ALBUM_RADIO_ID

    /**
     * Only exactly 1 opens the player; 0 or any other value does not.
     */
    fun shouldOpenPlayer(openPlayer: Int): Boolean = openPlayer == 1
}
