/*
 * Caches favourite states for the media session by string key, plus the key currently in use.
 * Writes go through a suspending mutex. Reads and clearCache use the concurrent map directly;
 * clearCache empties the map, resets currentKey and logs.
 */
package dalsanex.ixrovik.listen.mediaplayer.mediasession

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.LogConfig
import logging.LogFactory

object MediaSessionCollectCache {
    // 使用键值对存储每一项的收藏状态
    private val collectStatusMap = ConcurrentHashMap<String, Boolean>()
    private val mutex = Mutex()
    var currentKey: String = ""

    /**
     * 设置指定缓存键的收藏状态
     * @param cacheKey 缓存键
     * @param status 收藏状态，true表示已收藏，false表示未收藏
     */
    suspend fun setCollectStatus(cacheKey: String, status: Boolean) {
        mutex.withLock {
            collectStatusMap[cacheKey] = status
        }
    }

    /**
     * 获取指定缓存键的收藏状态
     * @param cacheKey 缓存键
     * @return 收藏状态，true表示已收藏，false表示未收藏，null表示没有缓存该项的收藏状态
     */
    fun getCollectStatus(cacheKey: String): Boolean? {
        // Returns null both for a key never set and for any key after clearCache.
        return collectStatusMap[cacheKey]
    }

    /**
     * 清除所有缓存
     */
    fun clearCache() {
        collectStatusMap.clear()
        currentKey = ""
        LogFactory.getLogger(LogConfig.DEFAULT)
            .d("LrLog_Play_Trace", "清除播控收藏状态缓存！")
    }
}
