/*
 * A serializable singer entry whose counts are nullable, so a missing count stays null rather than
 * becoming zero.
 */
package dalsanex.ixrovik.listen.search.data

import java.io.Serializable

/**
 * 搜索结果中的歌手：mid、名字、头像与歌曲数、专辑数
 */
data class SearchSingerView(
    var singerMid: String? = null,
    var singerName: String? = null,
    var pic: String? = null,
    var trackNum: Int? = null,
    var albumNum: Int? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
