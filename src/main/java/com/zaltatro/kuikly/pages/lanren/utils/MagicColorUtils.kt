/*
 * Supplies a colour picked from an image by asking LRBridgeModule to extract one for a URL, and
 * keeps each answer in one shared, size-limited map keyed by URL. The load methods give the
 * callback a cached colour at once, or else a default colour at once and then the extracted colour
 * when the bridge answers. Preloading fills the same map without callbacks, so later loads find
 * the colour there. The normal and history loads share this map, so an entry stored by either one
 * is served to both.
 */
package com.zaltatro.kuikly.pages.lanren.utils

import colorext.parseHex
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.tencent.kuikly.core.base.Color

/**
 * 描述：魔法取色缓存工具类
 * 提供统一的颜色加载和缓存管理功能
 */
object MagicColorUtils {

    /** The one instance, as Java-style callers reach it. */
    val instance: MagicColorUtils get() = this

    /**
     * Works exactly like loadMagicColorWithCache.
     */
    fun loadMagicColor(imageUrl: String?, lrBridge: LRBridgeModule, callback: (Color) -> Unit) =
        loadMagicColorWithCache(imageUrl, lrBridge, callback)

    // 魔法取色缓存，避免重复加载
    private val colorCache = mutableMapOf<String, String>()

    /**
     * 加载魔法取色
     * @param imageUrl 图片URL
     * @param lrBridge LRBridgeModule实例
     * @param callback 颜色加载完成后的回调函数
     */
    fun loadMagicColorWithCache(
        imageUrl: String?,
        lrBridge: LRBridgeModule,
        callback: (Color) -> Unit
    ) {
        // A null or empty URL gets the grey default with no bridge call and no cache entry.
        if (imageUrl.isNullOrEmpty()) {
            // 默认颜色
            callback(Color.parseHex("#FFE6E6E6"))
            return
        }

        // 检查缓存
        colorCache[imageUrl]?.let { cachedColor ->
            if (isValidColorFormat(cachedColor)) {
                // A cache hit calls the callback exactly once and skips the bridge. An entry that
                // fails the format check falls through to a fresh request instead.
                callback(Color.parseHex(cachedColor))
                return
            }
        }

        // 先使用默认颜色
        val defaultColor = "#FFE6E6E6"
        // On a miss the callback can run twice: with this default now, and with the extracted
        // colour when the bridge answers.
        callback(Color.parseHex(defaultColor))

        // 调用LRBridgeModule加载魔法取色
        try {
            // The bridge result is read as data.color. A null result or a missing field leaves
            // color null.
            lrBridge.loadMagicColor(imageUrl) { result ->
                try {
                    val data = result?.optJSONObject("data")
                    var color = data?.optString("color")

                    // A missing or malformed value, such as "#FFF" with three digits, is replaced
                    // by the default. That default is cached, so the URL is not requested again.
                    if (color.isNullOrEmpty() || !isValidColorFormat(color)) {
                        color = defaultColor
                    }

                    // 缓存颜色
                    cacheColor(imageUrl, color)

                    // 应用颜色
                    callback(Color.parseHex(color))
                } catch (e: Exception) {
                    // 缓存默认颜色避免重复请求
                    cacheColor(imageUrl, defaultColor)
                }
            }
        } catch (e: Exception) {
            // 缓存默认颜色避免重复请求
            cacheColor(imageUrl, defaultColor)
        }
    }

    /**
     * 预加载魔法取色（用于提前加载多个图片的颜色）
     * @param imageUrls 图片URL列表
     * @param lrBridge LRBridgeModule实例
     */
    fun preloadMagicColors(
        imageUrls: List<String>,
        lrBridge: LRBridgeModule
    ) {
        // Empty URLs and URLs already in the cache are skipped. A failure caches the default, just
        // as the load methods do.
        imageUrls.forEach { imageUrl ->
            if (imageUrl.isNotEmpty() && !colorCache.containsKey(imageUrl)) {
                try {
                    lrBridge.loadMagicColor(imageUrl) { result ->
                        try {
                            val data = result?.optJSONObject("data")
                            var color = data?.optString("color")

                            if (color.isNullOrEmpty() || !isValidColorFormat(color)) {
                                color = "#FFE6E6E6"
                            }

                            // 缓存颜色
                            cacheColor(imageUrl, color)
                        } catch (e: Exception) {
                            // 缓存默认颜色避免重复请求
                            cacheColor(imageUrl, "#FFE6E6E6")
                        }
                    }
                } catch (e: Exception) {
                    // 缓存默认颜色避免重复请求
                    cacheColor(imageUrl, "#FFE6E6E6")
                }
            }
        }
    }

    /**
     * 清除颜色缓存
     */
    fun clearCache() {
        // After clearing, each URL is requested from the bridge again on its next load.
        colorCache.clear()
    }

    /**
     * 验证颜色格式是否有效
     * @param color 颜色字符串
     * @return 是否为有效格式
     */
    private fun isValidColorFormat(color: String): Boolean {
        // Accepts "#" followed by exactly 6 or 8 hex digits, in either case.
        val colorPattern = "^#[0-9A-Fa-f]{6}$|^#[0-9A-Fa-f]{8}$".toRegex()
        return colorPattern.matches(color)
    }

    /**
     * 缓存颜色，带容量限制
     * @param imageUrl 图片URL
     * @param color 颜色值
     */
    private fun cacheColor(imageUrl: String, color: String) {
        // 限制缓存大小
        val maxCacheSize = 100
        // mutableMapOf keeps insertion order, so the first key is the entry inserted earliest.
        // Overwriting an existing key keeps its place. Removing one entry before each insert keeps
        // the size at 100 or below.
        if (colorCache.size >= maxCacheSize) {
            // 移除最老的缓存项（简单的FIFO策略）
            val oldestKey = colorCache.keys.firstOrNull()
            oldestKey?.let { colorCache.remove(it) }
        }

        colorCache[imageUrl] = color
    }

    // 加载历史记录的魔法取色，默认颜色与普通取色不同
    fun loadHistoryMagicColorWithCache(
        imageUrl: String?,
        lrBridge: LRBridgeModule,
        callback: (Color) -> Unit
    ) {
        // Follows the same flow as loadMagicColorWithCache, but uses its own default and calls
        // loadMagicHistoryColor. It reads and writes the same cache.
        if (imageUrl.isNullOrEmpty()) {
            // 默认颜色
            callback(Color.parseHex("#ffddddda"))
            return
        }

        // 检查缓存
        colorCache[imageUrl]?.let { cachedColor ->
            if (isValidColorFormat(cachedColor)) {
                callback(Color.parseHex(cachedColor))
                return
            }
        }

        // 先使用默认颜色
        val defaultColor = "#ffddddda"
        callback(Color.parseHex(defaultColor))

        // 调用LRBridgeModule加载魔法取色
        try {
            lrBridge.loadMagicHistoryColor(imageUrl) { result ->
                try {
                    val data = result?.optJSONObject("data")
                    var color = data?.optString("color")

                    if (color.isNullOrEmpty() || !isValidColorFormat(color)) {
                        color = defaultColor
                    }

                    // 缓存颜色
                    cacheColor(imageUrl, color)

                    // 应用颜色
                    callback(Color.parseHex(color))
                } catch (e: Exception) {
                    // 缓存默认颜色避免重复请求
                    cacheColor(imageUrl, defaultColor)
                }
            }
        } catch (e: Exception) {
            // 缓存默认颜色避免重复请求
            cacheColor(imageUrl, defaultColor)
        }
    }
}
