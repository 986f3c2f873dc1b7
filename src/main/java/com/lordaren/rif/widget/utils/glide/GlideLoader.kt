package com.lordaren.rif.widget.utils.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * The room's image loads over Glide: into an image view, as a view's background, or handed to
 * callbacks. A load is dropped when the view or context is gone.
 */
object GlideLoader {

    fun loadImage(context: Context, imageView: ImageView, url: String?) {
        Glide.with(context).load(url).into(imageView)
    }

    fun loadImage(context: Context, path: String?, imageView: ImageView) = loadImage(context, imageView, path)

    /**
     * [onSuccess] runs once the image shows, [onFailed] when it can not be loaded, [onCleared]
     * when the load is cleared from the view.
     */
    fun loadImage(
        context: Context, path: String?, imageView: ImageView,
        onSuccess: () -> Unit, onFailed: () -> Unit, onCleared: () -> Unit
    ) {
        Glide.with(context).load(path).into(object : CustomViewTarget<ImageView, Drawable>(imageView) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.setImageDrawable(resource)
                onSuccess()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) = onFailed()

            override fun onResourceCleared(placeholder: Drawable?) = onCleared()
        })
    }

    /** The image becomes the view's background. */
    fun loadBackground(context: Context, path: String?, view: View) {
        request(context, path, view, 0)
    }

    /**
     * Loads [url] and hands the image to [onSuccess], or calls [onFailed]; disposing the handle
     * cancels the load. Width and height (null: the image's own) limit the decoded size.
     */
    fun load(
        context: Context, url: String?, width: Int?, height: Int?,
        onSuccess: (Drawable) -> Unit, onFailed: () -> Unit
    ): Disposable {
        val target = object : CustomTarget<Drawable>(width ?: SIZE_ORIGINAL, height ?: SIZE_ORIGINAL) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = onSuccess(resource)

            override fun onLoadFailed(errorDrawable: Drawable?) = onFailed()

            override fun onLoadCleared(placeholder: Drawable?) {}
        }
        val manager = Glide.with(context)
        manager.load(url).into(target)
        return Disposables.fromAction { manager.clear(target) }
    }

    /** Loads [source] as [target]'s background, showing [placeholderRes] (0: none) until then. */
    fun request(context: Context, source: Any?, target: View, placeholderRes: Int): ImageTarget {
        val imageTarget = ImageTarget(context, target, placeholderRes)
        Glide.with(context).load(source).into(imageTarget)
        return imageTarget
    }

    private const val SIZE_ORIGINAL = com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
}
