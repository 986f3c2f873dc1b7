/*
 * After a quality or effect change, saves the chapter's pre-listen path under its parent id, then
 * re-runs chapter preloading on the main thread.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.utils.ChapterPreloadHelper
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 提取试听路径和对视听过的章节进行预加载。 用于音质音效切换的时候，重新预加载
 * @param resourceChapterItem 章节信息
 * @param musicItem 媒体信息
 */
suspend fun preListenPathAndPreloadByChangeQf(resourceChapterItem: ResourceChapterItem, musicItem: MusicItem<*>) {
    //提取试听路径
    val parentId: Long = resourceChapterItem.parentId
    val preListenPath: Int = ChapterPreloadHelper.getPreListenPath(resourceChapterItem)
    // The path is saved in the caller's context before the switch, so it is stored before
    // preloading restarts.
    ListenRecordManager.getInstance().savePreListenPath(preListenPath, parentId)
    withContext(Dispatchers.Main) {
        preListenPathAndPreloadMusicItem(musicItem)
    }
}
