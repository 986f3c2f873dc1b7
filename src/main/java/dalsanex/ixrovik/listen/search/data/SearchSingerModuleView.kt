/*
 * Groups a singer, his tracks and the module info, each nullable; nothing here limits tracks to
 * the module's show count.
 */
package dalsanex.ixrovik.listen.search.data

import dalsanex.ixrovik.listen.book.data.SearchMusicInfo
import java.io.Serializable

/**
 * 搜索结果的歌手模块：模块信息（最多展示的歌曲数）、歌手与他的歌曲
 */
data class SearchSingerModuleView(
    var moduleInfo: SearchModuleBaseView? = null,
    var singer: SearchSingerView? = null,
    var tracks: List<SearchMusicInfo>? = null
) : Serializable {
    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
