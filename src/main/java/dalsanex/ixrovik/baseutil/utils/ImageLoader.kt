package dalsanex.ixrovik.baseutil.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

/**
 * The app's image loading, through Glide. Cover URLs take a size suffix ("_326x326") before their
 * file extension, the size the image server serves.
 */
object ImageLoader {

    /** "a/b.jpg" + "_326x326" -> "a/b_326x326.jpg"; an empty URL or suffix is returned as it is. */
    @JvmStatic
    fun appendSizeSuffix(url: String?, suffix: String?): String {
        if (url.isNullOrEmpty() || suffix.isNullOrEmpty() || url.contains(suffix)) return url.orEmpty()
        val query = url.indexOf('?').takeIf { it >= 0 } ?: url.length
        val dot = url.lastIndexOf('.', query)
        val slash = url.lastIndexOf('/', query)
        val at = if (dot > slash) dot else query
        return url.substring(0, at) + suffix + url.substring(at)
    }

    @JvmStatic
    fun appendSuffix(url: String?, suffix: String?): String = appendSizeSuffix(url, suffix)

    /** A protocol-relative URL ("//host/a.jpg") gets https; any other is trimmed. */
    @JvmStatic
    fun convertUrl(url: String?): String {
        val trimmed = url.orEmpty().trim()
        return if (trimmed.startsWith("//")) "https:$trimmed" else trimmed
    }

    @JvmStatic
    fun convertImageUrl(url: String?): String = convertUrl(url)

    /** The cover at the given size; [original] keeps the URL without the size suffix. */
    @JvmStatic
    fun getCoverUrl(cover: String?, suffix: String?, original: Boolean): String =
        if (original) convertUrl(cover) else appendSizeSuffix(convertUrl(cover), suffix)

    @JvmStatic
    fun getWidthByScreenRatio(context: Context, ratio: Float): Int =
        (context.resources.displayMetrics.widthPixels * ratio).toInt()

    /** The cell width of the feed's grid modules: a fifth of the screen, or less on a tablet. */
    @JvmStatic
    fun getGridItemWidth(context: Context): Int =
        getWidthByScreenRatio(context, if (DensityUtil.isLargeScreen(context)) 0.13f else 0.2f)

    @JvmStatic
    fun getHeightByRatio(width: Int, ratio: Float): Int = (width * ratio).toInt()

    private fun <T> RequestBuilder<T>.with(listener: RequestListener<T>?, options: RequestOptions?): RequestBuilder<T> {
        var builder = this
        if (options != null) builder = builder.apply(options)
        if (listener != null) builder = builder.listener(listener)
        return builder
    }

    @JvmStatic
    @JvmOverloads
    fun loadImage(view: ImageView?, url: String?, suffix: String? = null) {
        view ?: return
        Glide.with(view).load(getCoverUrl(url, suffix, suffix == null)).into(view)
    }

    @JvmStatic
    fun loadImage(view: ImageView?, url: String?, listener: RequestListener<Drawable>?, options: RequestOptions?) {
        view ?: return
        Glide.with(view).load(convertUrl(url)).with(listener, options).into(view)
    }

    @JvmStatic
    fun loadImage(view: ImageView?, uri: Uri?) {
        view ?: return
        Glide.with(view).load(uri).into(view)
    }

    /** The image at [uri], sampled down by [sampling] and resized to [width] x [height] when both are set. */
    @JvmStatic
    fun loadImage(view: ImageView?, uri: Uri?, width: Int, height: Int, sampling: Int, quality: Int) {
        view ?: return
        var options = RequestOptions().encodeQuality(quality.coerceIn(0, 100))
        if (width > 0 && height > 0) options = options.override(width / sampling.coerceAtLeast(1), height / sampling.coerceAtLeast(1))
        Glide.with(view).load(uri).apply(options).into(view)
    }

    @JvmStatic
    fun loadImageWithSuffix(view: ImageView?, url: String?, suffix: String?) = loadImage(view, url, suffix)

    @JvmStatic
    fun loadImageWithOptions(view: ImageView?, url: String?, listener: RequestListener<Drawable>?, options: RequestOptions?) =
        loadImage(view, url, listener, options)

    @JvmStatic
    fun loadImageUrl(view: ImageView?, url: String?, listener: RequestListener<Drawable>?, options: RequestOptions?) =
        loadImage(view, url, listener, options)

    @JvmStatic
    fun loadImageRes(view: ImageView?, resId: Int, listener: RequestListener<Drawable>?, options: RequestOptions?) {
        view ?: return
        Glide.with(view).load(resId).with(listener, options).into(view)
    }

    @JvmStatic
    fun loadResource(view: ImageView?, placeholderRes: Int?, errorRes: Int?, fallbackRes: Int?, listener: RequestListener<Drawable>?, options: RequestOptions?) {
        view ?: return
        Glide.with(view).load(fallbackRes).placeholder(placeholderRes ?: 0).error(errorRes ?: 0).with(listener, options).into(view)
    }

    @JvmStatic
    fun loadUri(view: ImageView?, uri: Uri?, placeholderRes: Int?, errorRes: Int?, listener: RequestListener<Drawable>?, options: RequestOptions?) {
        view ?: return
        Glide.with(view).load(uri).placeholder(placeholderRes ?: 0).error(errorRes ?: 0).with(listener, options).into(view)
    }

    @JvmStatic
    fun load(view: ImageView?, url: String?) = loadImage(view, url)

    /** Starts loading [url] into Glide's caches, for a later view. */
    @JvmStatic
    fun load(context: Context, url: String?) {
        Glide.with(context).load(convertUrl(url)).preload()
    }

    @JvmStatic
    @JvmOverloads
    fun loadCover(view: ImageView?, cover: String?, suffix: String? = null, original: Boolean = suffix == null) {
        view ?: return
        Glide.with(view).load(getCoverUrl(cover, suffix, original)).into(view)
    }

    /** The dynamic (animated) cover when there is one, else the still cover. */
    @JvmStatic
    fun loadCover(view: ImageView?, cover: String?, dynamicCover: String?, suffix: String?, original: Boolean) {
        if (!dynamicCover.isNullOrEmpty()) loadCover(view, dynamicCover, null, true) else loadCover(view, cover, suffix, original)
    }

    @JvmStatic
    fun loadDynamicCover(view: ImageView?, cover: String?, dynamicCover: String?, suffix: String?, original: Boolean) =
        loadCover(view, cover, dynamicCover, suffix, original)

    @JvmStatic
    fun setImage(view: ImageView?, url: String?) = loadImage(view, url)

    @JvmStatic
    fun setImageWithSuffix(view: ImageView?, url: String?, suffix: String?, original: Boolean) = loadCover(view, url, suffix, original)

    @JvmStatic
    fun setImageResource(view: ImageView?, resId: Int) {
        view ?: return
        Glide.with(view).load(resId).into(view)
    }

    @JvmStatic
    fun getCachedBitmap(url: String?): Bitmap? = GlideUtils.getCachedBitmap(url)

    /** Fetches [url] into the memory cache that [getCachedBitmap] reads; blocks, so it runs off the main thread. */
    @JvmStatic
    fun cacheBitmap(url: String?) {
        if (url.isNullOrEmpty() || getCachedBitmap(url) != null) return
        val target = Glide.with(AppContextHolder.getContext()).asBitmap().load(url).submit()
        try {
            val bitmap = target.get()
            ImageMemoryCache.getInstance().put(url, bitmap.copy(bitmap.config, false))
        } finally {
            Glide.with(AppContextHolder.getContext()).clear(target)
        }
    }
}
