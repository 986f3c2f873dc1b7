package dalsanex.ixrovik.commonlib.utils

import android.graphics.Bitmap
import android.util.LruCache
import com.bumptech.glide.Glide
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/**
 * Bitmaps by URL: cacheBitmap fetches one through Glide (blocking, off the main thread) into a
 * memory cache that getCachedBitmap reads.
 */
object ImageLoader {
    private val cache = object : LruCache<String, Bitmap>(16 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    @JvmStatic
    fun getCachedBitmap(url: String?): Bitmap? = url?.let { cache.get(it) }

    @JvmStatic
    fun cacheBitmap(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        val bitmap = Glide.with(AppContextHolder.getContext()).asBitmap().load(url).submit().get()
        cache.put(url, bitmap)
    }
}
