/*
 * A Glide bitmap target that puts a loaded cover into the exo_shutter_cover image inside a
 * VideoPlayerView; position only tags the log line.
 */
package dalsanex.ixrovik.shortvideo2.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import dalsanex.ixrovik.shortvideo2.R
import dalsanex.ixrovik.shortvideo2.view.VideoPlayerView

/**
 * Shows an episode's cover on the player's shutter until its video draws.
 */
class CoverTarget(private val view: VideoPlayerView, private val position: Int) : CustomTarget<Bitmap>() {
    /**
     * The view is looked up on every call, not kept. It is null when the layout has no such view,
     * and the bitmap is then dropped.
     */
    private fun cover(): ImageView? = view.findViewById(R.id.exo_shutter_cover)

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        Logger2.log("cover ready position=$position")
        cover()?.setImageBitmap(resource)
    }

    /**
     * Glide calls this when the request is cleared; the placeholder, which may be null, replaces
     * the bitmap.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        cover()?.setImageDrawable(placeholder)
    }
}
