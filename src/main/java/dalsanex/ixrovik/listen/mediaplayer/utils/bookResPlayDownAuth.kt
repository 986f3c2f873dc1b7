/*
 * Requests play or download authorization for an audiobook chapter at a chosen quality or effect,
 * then hands the server result to the dispatcher on the main thread, so the dispatch and whatever
 * it calls start there.
 */
package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.mediaplayer.ui.model.QualityEffectItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 用户对有声书进行鉴权
 * @param listener 回调函数：是否是VIP用户
 */
suspend fun bookResPlayDownAuth(
    isDownload: Boolean,
    currentPlayItem: MusicItem<*>?,
    chapterItem: ResourceChapterItem, 
    qualityEffectItem: QualityEffectItem, 
    cancel: Boolean, 
    limitFreeExpirationTime: Long,
    listener: (isVipForQualityEffect: Boolean) -> Unit
) {
    // The server call runs in the caller's coroutine context, and its result, which may be null,
    // is passed on unchanged.
    val result = QualityEffectUtils.runServerPlayInfo(isDownload, currentPlayItem, chapterItem, qualityEffectItem, cancel)
    withContext(Dispatchers.Main) {
        bookResPlayDownAuthDispatch(result, qualityEffectItem, limitFreeExpirationTime, listener)
    }
}
