package dalsanex.ixrovik.baseutil.utils

import android.graphics.Bitmap
import jp.wasabeef.glide.transformations.internal.FastBlur

/**
 * Blurs a cover for a card's backdrop: the image is scaled to [width] x [height] divided by
 * [sampling], then blurred with [radius]. Null when the bitmap can't be read.
 */
object BitmapBlurUtils {

    @JvmOverloads
    @JvmStatic
    fun blur(source: Bitmap, width: Int = source.width, height: Int = source.height, radius: Int = 25, sampling: Int = 2): Bitmap? {
        if (source.isRecycled) return null
        val sample = sampling.coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(
            source, (width / sample).coerceAtLeast(1), (height / sample).coerceAtLeast(1), true
        )
        return FastBlur.blur(scaled, radius, true)
    }
}
