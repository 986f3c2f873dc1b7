/*
 * Plays the enter transition as soon as it is built. The constructor adds a full-screen ImageView
 * of the snapshot's bitmap to transitionHost and starts a 300 ms animator that moves and scales it
 * from the card's rect up to the whole screen. Whether the animation ends or exit is called, close
 * removes the picture, hides transitionHost, shows playerHost and runs the onClosed block. A block
 * set after close has run is never called.
 */
package dalsanex.ixrovik.shortvideo2.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The enter transition from the card the screen was opened from: the card's picture grows from
 * its place to the full screen over the player, then the picture goes and [setOnClosed]'s block
 * runs. [exit] ends it at once.
 */
class FullscreenController(
    private val playerHost: FrameLayout,
    private val transitionHost: FrameLayout,
    private val loadingHost: FrameLayout,
    snapshot: ExitTransitionManager.Snapshot,
    private val screenWidth: Int,
    private val screenHeight: Int,
    private val overlay: OverlayController
) {
    /**
     * Cleared once it has run, so the same block never fires twice.
     */
    private var onClosed: (() -> Unit)? = null
    private val picture = ImageView(transitionHost.context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setImageBitmap(snapshot.bitmap)
    }
    private val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300L)

    init {
        val rect = snapshot.sourceRect
        transitionHost.visibility = View.VISIBLE
        // The picture is laid out at full screen size and shrunk only by scale, so at f = 1 it
        // covers the screen exactly with scale 1.
        transitionHost.addView(picture, FrameLayout.LayoutParams(screenWidth, screenHeight))
        // A top-left pivot makes the scaled picture's corner sit at the translation, which starts
        // at the card's left and top.
        picture.pivotX = 0f
        picture.pivotY = 0f
        animator.addUpdateListener {
            val f = it.animatedValue as Float
            picture.translationX = rect.left * (1 - f)
            picture.translationY = rect.top * (1 - f)
            // Scale grows from the card's share to 1: a 360 px wide card on a 1080 px screen
            // starts at 0.333 and reaches 0.667 halfway.
            picture.scaleX = (rect.width().toFloat() / screenWidth) + (1 - rect.width().toFloat() / screenWidth) * f
            picture.scaleY = (rect.height().toFloat() / screenHeight) + (1 - rect.height().toFloat() / screenHeight) * f
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = close()
        })
        animator.start()
    }

    fun setOnClosed(block: () -> Unit) {
        onClosed = block
    }

    fun exit() {
        // The listeners are removed before cancel because cancel also sends onAnimationEnd, which
        // would call close a second time.
        animator.removeAllListeners()
        animator.cancel()
        close()
    }

    private fun close() {
        transitionHost.removeView(picture)
        transitionHost.visibility = View.GONE
        playerHost.visibility = View.VISIBLE
        onClosed?.invoke()
        onClosed = null
    }
}
