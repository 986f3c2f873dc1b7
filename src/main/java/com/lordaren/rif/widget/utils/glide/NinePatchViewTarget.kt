/*
 * The onResourceReady method centres a centeredX by centeredY band in the bitmap and builds a
 * chunk that marks it as the only stretch range each way. It then sets a NinePatchDrawable as the
 * view's background. If the chunk is not accepted, the bitmap is shown plain instead.
 */
package com.lordaren.rif.widget.utils.glide

import android.graphics.Bitmap
import android.graphics.NinePatch
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.view.View
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Shows a loaded bitmap as the view's background, stretched as a nine-patch: only the
 * [centeredX] by [centeredY] pixel band through the image's centre stretches, the edges keep their
 * size.
 */
class NinePatchViewTarget(view: View) : CustomViewTarget<View, Bitmap>(view) {

    var centeredX: Int = 4
    var centeredY: Int = 4

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Example: a 100 by 60 bitmap with the default 4 gives left 48, right 52, top 28 and
        // bottom 32. A bitmap narrower than the band stretches its whole width, 0 to its width.
        val left = ((resource.width - centeredX) / 2).coerceAtLeast(0)
        val top = ((resource.height - centeredY) / 2).coerceAtLeast(0)
        val right = (left + centeredX).coerceAtMost(resource.width)
        val bottom = (top + centeredY).coerceAtMost(resource.height)
        val chunk = chunk(left, right, top, bottom)
        // isNinePatchChunk checks the bytes before use; when it fails, the image is shown as a
        // BitmapDrawable scaled whole.
        view.background = if (NinePatch.isNinePatchChunk(chunk)) {
            NinePatchDrawable(view.resources, resource, chunk, Rect(), null)
        } else {
            BitmapDrawable(view.resources, resource)
        }
    }

    /** The serialised nine-patch chunk: one stretch band each way, no fixed colours. */
    private fun chunk(left: Int, right: Int, top: Int, bottom: Int): ByteArray {
        // The size matches what is written below: four bytes and seven ints of header, two ints
        // for the x range, two for the y range and nine colour ints, 84 bytes, in the device's
        // byte order.
        val buffer = ByteBuffer.allocate(32 + 8 + 8 + 4 * 9).order(ByteOrder.nativeOrder())
        buffer.put(1.toByte()).put(2.toByte()).put(2.toByte()).put(9.toByte())
        buffer.putInt(0).putInt(0)
        buffer.putInt(0).putInt(0).putInt(0).putInt(0)
        buffer.putInt(0)
        buffer.putInt(left).putInt(right)
        buffer.putInt(top).putInt(bottom)
        repeat(9) { buffer.putInt(NO_COLOR) }
        return buffer.array()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onResourceCleared(placeholder: Drawable?) {
        view.background = placeholder
    }

    private companion object {
        const val NO_COLOR = 1
    }
}
