/*
 * Holds one song as a Serializable bean: its song, singer and album ids, cover, play address, the
 * radio it belongs to and its report trace.
 */
package dalsanex.ixrovik.listen.musicradio.model

import java.io.Serializable

/**
 * 一首歌曲：歌曲/歌手/专辑标识、封面、所属电台（tagId 或推荐位 point）与上报追踪
 */
open class MusicModel : Serializable {
    var songMid: String? = null
    var songName: String? = null
    var singerMid: String? = null
    var singerName: String? = null
    // 从歌手个人页打开时，该页歌手的 mid
    var singerHomeMid: String? = null
    var albumMid: String? = null
    var pic: String? = null
    // 歌曲的播放地址
    var playUrl: String? = null
    var musicRadioCover: String? = null
    var tagId: Long? = null
    var musicRadioId: Long? = null
    var point: String? = null
    var pointName: String? = null
    var trace: String? = null
    var sourceType: Int = 0
    @JvmField
    var newMusicRadio: Boolean = false
    var isShowLongTouchView: Boolean = false

    var isNewMusicRadio: Boolean
        get() = newMusicRadio
        set(value) {
            newMusicRadio = value
        }

    /** 电台 id，没有 tagId 时为 0 */
    val validTagId: Int
        get() = tagId?.toInt() ?: 0

    /**
     * Any non-empty singerHomeMid counts as opened from a singer page.
     */
    fun isSingerPage(): Boolean = !singerHomeMid.isNullOrEmpty()

    companion object {
        // A fixed serialVersionUID keeps serialized instances readable across compatible changes
        // to the class.
        private const val serialVersionUID = 1L
    }
}
