package com.lordaren.rif.widget.utils.glide

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Keeps a bitmap at its own pixel size (no fitting to the view), as a nine-patch image needs its
 * stretch insets counted in the image's own pixels.
 */
class PXSizeBitmapTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap = toTransform

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("PXSizeBitmapTransformation".toByteArray())
    }

    override fun equals(other: Any?) = other is PXSizeBitmapTransformation

    override fun hashCode() = "PXSizeBitmapTransformation".hashCode()
}
