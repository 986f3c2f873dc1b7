/*
 * @JvmField exposes downloaded to Java as a plain field, and isDownloaded reads and writes that
 * same field, so both views of the download state agree.
 */
package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.listen.musicradio.model.MusicModel

/**
 * 搜索结果中的一首歌曲：列表项类型、整体位置与下载状态
 */
class SearchMusicInfo : MusicModel() {
    var itemType: Int = 0
    var overallPos: Int = 0
    @JvmField
    var downloaded: Boolean = false

    var isDownloaded: Boolean
        get() = downloaded
        set(value) {
            downloaded = value
        }

    companion object {
        private const val serialVersionUID = 1L
    }
}
