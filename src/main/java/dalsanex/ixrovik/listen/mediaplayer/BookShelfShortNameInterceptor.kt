/*
 * Adds a book's short name to a playing chapter's extra data before playback continues. For
 * chapter items it starts a background task that looks up the cached detail-page model for the
 * chapter's parent and stores a non-empty short name in the item's extraMap. The lookup is capped
 * at one second, and the chain continues on the main thread after either outcome. Any other item
 * passes straight through.
 */
package dalsanex.ixrovik.listen.mediaplayer

import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.baseutil.utils.launchTask
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.InterceptorCallback
import interceptor.Interceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import logger.LogConfig
import logger.LogFactory
import resource.ResourceDataCache

/**
 * 书架缩写名Interceptor - 读取书籍短名称并写入播放项的扩展信息
 * 最多等待 1 秒，超时后继续播放流程
 */
class BookShelfShortNameInterceptor : Interceptor {

    companion object {
        /**
         * Milliseconds. On timeout the short name is simply not set and playback still proceeds.
         */
        private const val CACHE_WAIT_TIMEOUT = 1000L  // 等待超时：1秒
    }

    override fun <T> intercept(musicItem: MusicItem<T>, callback: InterceptorCallback) {
        val chapterItem = musicItem.data as? ResourceChapterItem
        
        if (chapterItem != null) {
            LogFactory.getLogger(LogConfig.PLAYBACK).d("LrLog_Play_Trace", "BookShelfShortNameInterceptor start, parentId=${chapterItem.parentId}, parentType=${chapterItem.parentType}")
            
            appScope().launchTask {
                val startTime = System.currentTimeMillis()
                
                // 最多等待 1 秒
                val result = withTimeoutOrNull(CACHE_WAIT_TIMEOUT) {
                    // A parentType of 2 keeps type 2. Any other value, including 0, uses type 1.
                    val type = if (chapterItem.parentType == 2) 2 else 1
                    val model = ResourceDataCache.getDetailPageModel(type, chapterItem.parentId)
                    val detail = model?.detail
                    
                    // 切主线程赋值
                    withContext(Dispatchers.Main) {
                        // Writing only non-empty names leaves any existing value under this key
                        // untouched.
                        if (StringUtil.isNotEmpty(detail?.shortName)) {
                            musicItem.extraMap["userPropsShortBookName"] = detail?.shortName
                        }
                    }
                }
                
                // The block's last value is Unit, so null here can only come from the timeout.
                if (result == null) {
                    LogFactory.getLogger(LogConfig.PLAYBACK).d("LrLog_Play_Trace", "BookShelfShortNameInterceptor TIMEOUT! cost=${System.currentTimeMillis() - startTime}ms, parentId=${chapterItem.parentId}, parentType=${chapterItem.parentType}")
                } else {
                    LogFactory.getLogger(LogConfig.PLAYBACK).d("LrLog_Play_Trace", "BookShelfShortNameInterceptor done, cost=${System.currentTimeMillis() - startTime}ms, parentId=${chapterItem.parentId}")
                }
                
                // 切主线程回调
                withContext(Dispatchers.Main) {
                    // Both the timeout and success branches reach this call, so the chain
                    // continues either way.
                    callback.proceed(musicItem)
                }
            }
        } else {
            // Items without chapter data continue synchronously on the caller's thread.
            callback.proceed(musicItem)
        }
    }
}
