package dalsanex.ixrovik.commonlib.utils

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * View and size helpers.
 */
object DimenUtils {
    /** Shows the bitmap, or nothing for null. */
    @JvmStatic
    fun setImageBitmap(imageView: ImageView?, bitmap: Bitmap?) {
        imageView?.setImageBitmap(bitmap)
    }
}
