/*
 * The transform method shrinks the bitmap, copies its pixels into one IntArray, and runs boxBlur
 * over that array in place, rows then columns, three times. It then writes the array into a pooled
 * bitmap. index maps a line and a position to the array for either direction. The result keeps the
 * shrunk size, not outWidth by outHeight.
 */
package com.lordaren.rif.widget.utils.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Blurs an image: it is shrunk by [sampling] and run through a box blur of [radius] pixels, three
 * passes each way.
 */
class BlurTransformation(private val radius: Int = 25, private val sampling: Int = 4) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Example: a 400 by 300 image with sampling 4 becomes 100 by 75; coerceAtLeast keeps a
        // tiny image at least one pixel each way.
        val width = (toTransform.width / sampling).coerceAtLeast(1)
        val height = (toTransform.height / sampling).coerceAtLeast(1)
        val small = Bitmap.createScaledBitmap(toTransform, width, height, true)
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        // The radius shrinks with the image: 25 at sampling 4 gives 6 pixels, and never less than
        // 1.
        val r = (radius / sampling).coerceAtLeast(1)
        repeat(3) {
            boxBlur(pixels, width, height, r, true)
            boxBlur(pixels, width, height, r, false)
        }
        val result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, width, 0, 0, width, height)
        return result
    }

    private fun boxBlur(pixels: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val line = IntArray(length)
        for (l in 0 until lines) {
            // The line is copied first, so each average reads this pass's values before blurring,
            // not ones already written back.
            for (i in 0 until length) line[i] = pixels[index(l, i, width, horizontal)]
            for (i in 0 until length) {
                var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                // The window is cut at the line's ends, so n is smaller there: at i = 0 with r =
                // 6, seven pixels are averaged.
                for (k in (i - r).coerceAtLeast(0)..(i + r).coerceAtMost(length - 1)) {
                    val c = line[k]
                    // ushr keeps alpha in 0..255; shr would carry the sign bit into it for any
                    // alpha of 128 or more.
                    a += c ushr 24; red += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF; n++
                }
                pixels[index(l, i, width, horizontal)] = ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }

    private fun index(lineIndex: Int, i: Int, width: Int, horizontal: Boolean) =
        if (horizontal) lineIndex * width + i else i * width + lineIndex

    /**
     * radius and sampling go into the key, equals and hashCode, so differently blurred copies are
     * cached apart.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("BlurTransformation($radius,$sampling)".toByteArray())
    }

    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius && other.sampling == sampling

    override fun hashCode() = "BlurTransformation".hashCode() + radius * 1000 + sampling
}
