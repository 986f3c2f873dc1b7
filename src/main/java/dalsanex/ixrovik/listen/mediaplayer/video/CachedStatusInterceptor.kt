/*
 * Before playback, looks up how much of an item's video is already cached, stores the cache key
 * and a cached flag in the item's extras, then hands the item to the play callback.
 */
package dalsanex.ixrovik.listen.mediaplayer.video

import android.net.Uri
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.player.PlayCallback
import dalsanex.ixrovik.shortvideo2.player.PlayInterceptor
import dalsanex.ixrovik.shortvideo2.utils.CacheManager
import dalsanex.ixrovik.shortvideo2.utils.Logger2

class CachedStatusInterceptor : PlayInterceptor<VideoPlayItem<*>> {
    override suspend fun intercept(
        item: VideoPlayItem<*>,
        callback: PlayCallback<VideoPlayItem<*>>
    ) {
        Logger2.log("获取漫剧缓存状态 thread=${Thread.currentThread()}")
        // A null playUrl falls back to Uri.EMPTY, so a key is still built.
        val cacheKey = CacheManager.buildCacheKey(item.playUrl?.let { Uri.parse(it) } ?: Uri.EMPTY, null)
        // The episode title is passed only when data is a VideoItem; otherwise null.
        val hasCachedSize = CacheManager.getCachedSize(cacheKey, (item.data as? VideoItem)?.episodeInfo?.title)
        item.extras["cache_key"] = cacheKey
        // True only for a positive cached size; zero or less gives false.
        item.extras["cache_status"] = hasCachedSize > 0
        Logger2.log("hasCachedSize=$hasCachedSize 获取漫剧缓存状态 cacheKey=$cacheKey")
        // Runs after the extras are written, so the callback can read cache_key and cache_status.
        callback.onPlay(item)
    }
}
