/*
 * Glide drives the overrides, which all act on the view's background. The placeholder resource,
 * when not 0, is shown while loading and after a failure, and the image is shown once ready.
 */
package com.lordaren.rif.widget.utils.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * A Glide load shown as a view's background; [cancel] stops it.
 */
class ImageTarget(private val context: Context, view: View, private val placeholderRes: Int) :
    CustomViewTarget<View, Drawable>(view) {

    override fun onResourceLoading(placeholder: Drawable?) {
        if (placeholderRes != 0) view.setBackgroundResource(placeholderRes)
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        if (placeholderRes != 0) view.setBackgroundResource(placeholderRes)
    }

    /**
     * Puts back the drawable Glide hands over on clearing; it may be null, which empties the
     * background.
     */
    override fun onResourceCleared(placeholder: Drawable?) {
        view.background = placeholder
    }

    /**
     * Clears this target through the request manager of the context it was built with, stopping a
     * load still running.
     */
    fun cancel() {
        Glide.with(context).clear(this)
    }
}
