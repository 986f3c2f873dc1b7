/*
 * Carries one play request as a Serializable value. The constructor fixes the radio, the target
 * song, the optional list and the open flag, and @JvmOverloads lets Java callers leave out the
 * last two arguments. The singer, album, dt radio and loading fields are set afterwards as mutable
 * properties.
 */
package dalsanex.ixrovik.listen.musicradio.model

import java.io.Serializable

/**
 * 一次音乐电台播放请求：电台（id、名称、封面）、要播放的歌曲、可选的播放列表，
 * openPlayer 为 1 时播放后打开播放页
 */
class PlayMusicParam @JvmOverloads constructor(
    val radioId: Int,
    val radioName: String,
    val radioCover: String,
    val songMid: String?,
    val playList: List<MusicModel>?,
    val openPlayer: Int,
    // 1：列表中没有目标歌曲时也要播放它
    val forcePlayTargetSong: Int = 0,
    val isRankMusic: Boolean = false
) : Serializable {
    var isSingerPage: Boolean = false
    var isAlbumPage: Boolean = false
    var singerHomeMid: String? = null
    var musicAlbumMid: String? = null
    var dtRadioName: String? = null
    var dtRadioId: String? = null
    // 1：播放开始后再打开播放页
    var delayOpen: Int = 0
    // 大于 0：列表播完后接着播放电台推荐的歌曲
    var loadRecommendSongs: Int = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
