package dalsanex.ixrovik.listen.common.utils

import android.view.View
import dalsanex.ixrovik.shortvideo2.view.CardExoVideoView

/**
 * Prepares a card's preview player: it buffers [maxBufferSeconds] ahead at most and starts after
 * [startBufferSeconds]; when the card leaves the window the player is released, so the feed holds
 * players only for cards on screen.
 */
object VideoPlayHelper {

    @JvmStatic
    fun setupVideo(
        videoView: CardExoVideoView,
        container: View,
        url: String,
        maxBufferSeconds: Int,
        startBufferSeconds: Int
    ) {
        videoView.setBuffering(maxBufferSeconds, startBufferSeconds)
        val previous = container.getTag(videoView.id) as? View.OnAttachStateChangeListener
        previous?.let { container.removeOnAttachStateChangeListener(it) }
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                videoView.release()
            }
        }
        container.setTag(videoView.id, listener)
        container.addOnAttachStateChangeListener(listener)
    }
}
