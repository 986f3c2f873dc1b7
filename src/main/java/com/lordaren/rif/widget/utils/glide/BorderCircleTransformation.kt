/*
 * The transform method fills a circle with a BitmapShader of the source in a square pooled bitmap.
 * When borderWidth is positive, it then strokes the border over that circle. The side of the
 * output is the source's shorter side.
 */
package com.lordaren.rif.widget.utils.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Crops an image to a circle and rings it with a [borderWidth] pixel border of [borderColor].
 */
class BorderCircleTransformation(private val borderWidth: Float, private val borderColor: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = minOf(toTransform.width, toTransform.height)
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val matrix = android.graphics.Matrix()
        // The shift makes the circle show the centred square: a 200 by 100 image gives size 100
        // and a shift of -50, 0.
        matrix.setTranslate(-(toTransform.width - size) / 2f, -(toTransform.height - size) / 2f)
        shader.setLocalMatrix(matrix)
        val half = size / 2f
        canvas.drawCircle(half, half, half, Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = shader })
        if (borderWidth > 0) {
            val border = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = borderWidth
                color = borderColor
            }
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the whole ring inside the bitmap.
            canvas.drawCircle(half, half, half - borderWidth / 2, border)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Both parameters go into the key, equals and hashCode, so images with different borders
        // are cached apart.
        messageDigest.update("BorderCircleTransformation($borderWidth,$borderColor)".toByteArray())
    }

    override fun equals(other: Any?) =
        other is BorderCircleTransformation && other.borderWidth == borderWidth && other.borderColor == borderColor

    override fun hashCode() = "BorderCircleTransformation".hashCode() + borderWidth.hashCode() * 31 + borderColor
}
