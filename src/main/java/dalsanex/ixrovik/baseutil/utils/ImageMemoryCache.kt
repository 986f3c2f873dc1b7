package dalsanex.ixrovik.baseutil.utils

import android.graphics.Bitmap

/**
 * The app's own bitmap memory cache, by image URL, least recently used out first. A null entry
 * records a URL whose load failed.
 */
class ImageMemoryCache private constructor(private val maxEntries: Int) {

    private val map = object : LinkedHashMap<String, Bitmap?>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Bitmap?>?) = size > maxEntries
    }

    @Synchronized
    fun get(url: String?): Bitmap? = url?.let { map[it] }

    @Synchronized
    fun put(url: String?, bitmap: Bitmap?) {
        if (url != null) map[url] = bitmap
    }

    @Synchronized
    fun clear() = map.clear()

    companion object {
        private val cache by lazy { ImageMemoryCache(64) }

        @JvmStatic
        fun getInstance(): ImageMemoryCache = cache
    }
}
