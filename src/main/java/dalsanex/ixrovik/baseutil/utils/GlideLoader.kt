package dalsanex.ixrovik.baseutil.utils

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

/**
 * Starts a Glide load of an image url for a context; the caller picks the target.
 */
object GlideLoader {
    @JvmStatic
    fun load(context: Context, url: String?): RequestBuilder<Drawable> = Glide.with(context).load(url)

    /** Options that round a loaded image's corners by [cornerRadius] pixels. */
    @JvmStatic
    fun createRoundOptions(cornerRadius: Int): com.bumptech.glide.request.RequestOptions =
        com.bumptech.glide.request.RequestOptions.bitmapTransform(
            com.bumptech.glide.load.resource.bitmap.RoundedCorners(cornerRadius.coerceAtLeast(1))
        )

    @JvmStatic
    fun createRoundedOptions(cornerRadius: Int): com.bumptech.glide.request.RequestOptions = createRoundOptions(cornerRadius)

    @JvmStatic
    fun roundedCorners(cornerRadius: Int): com.bumptech.glide.request.RequestOptions = createRoundOptions(cornerRadius)
}
