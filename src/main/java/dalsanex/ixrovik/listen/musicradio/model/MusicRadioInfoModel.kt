/*
 * Holds one music radio as a Serializable bean: its id, name and cover, whether it opens a singer
 * or album page and the mids for those pages, its parent type, a delay flag and a rank flag kept
 * behind a setter and getter.
 */
package dalsanex.ixrovik.listen.musicradio.model

import java.io.Serializable

/**
 * 一个音乐电台：id、名称、封面、所属分类，以及打开它的页面（歌手页、专辑页、榜单）
 */
class MusicRadioInfoModel : Serializable {
    /**
     * An id at or above MusicRadioConfig.DEFAULT_RADIO_ID counts there as a new music radio.
     */
    var radioId: Long = 0
    var radioName: String? = null
    var cover: String? = null
    var isNewMusicRadio: Boolean = false
    var isSingerPage: Boolean = false
    var isAlbumPage: Boolean = false
    var singerHomeMid: String? = null
    var musicAlbumMid: String? = null
    var dtRadioName: String? = null
    var dtRadioId: String? = null
    var delayOpen: Int = 0
    var parentTypeId: Int? = null
    var parentTypeName: String? = null
    private var rankMusic: Boolean = false

    fun setIsRankMusic(isRankMusic: Boolean) {
        rankMusic = isRankMusic
    }

    fun isRankMusic(): Boolean = rankMusic

    companion object {
        private const val serialVersionUID = 1L
    }
}
