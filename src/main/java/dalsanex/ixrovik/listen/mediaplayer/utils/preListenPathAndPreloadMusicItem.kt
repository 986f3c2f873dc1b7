/*
 * Resets chapter preloading for a media item and starts it again.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.utils.ChapterPreloadHelper
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import logging.LogConfig
import logging.LogFactory

/**
 * 切换音质音效后，对当前章节重新预加载
 */
suspend fun preListenPathAndPreloadMusicItem(musicItem: MusicItem<*>) {
    LogFactory.getLogger(LogConfig).d("LrLog_Quality_Effect_Trace", "[QualityEffectUtils.preListenPathAndPreloadByChangeQf]:切换音质音效的时候，重新预加载")
    ChapterPreloadHelper.clearPreload()
    // Old preload state is cleared first. If the item's data is not a ResourceChapterItem, null is
    // passed as the chapter.
    ChapterPreloadHelper.preload(musicItem, musicItem.data as? ResourceChapterItem)
}
