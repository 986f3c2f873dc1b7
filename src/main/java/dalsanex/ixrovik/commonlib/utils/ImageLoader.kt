package dalsanex.ixrovik.commonlib.utils

import android.graphics.Bitmap

/**
 * The commonlib name of the bitmap cache in [dalsanex.ixrovik.baseutil.utils.ImageLoader]:
 * cacheBitmap fetches one (blocking, off the main thread) into the memory cache getCachedBitmap reads.
 */
object ImageLoader {
    @JvmStatic
    fun getCachedBitmap(url: String?): Bitmap? = dalsanex.ixrovik.baseutil.utils.ImageLoader.getCachedBitmap(url)

    @JvmStatic
    fun cacheBitmap(url: String?) = dalsanex.ixrovik.baseutil.utils.ImageLoader.cacheBitmap(url)
}
