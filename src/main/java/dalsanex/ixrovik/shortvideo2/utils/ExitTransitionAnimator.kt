/*
 * Drives the exit with one 300 ms ValueAnimator. It moves playerHost from the screen's corner to
 * sourceRect's corner, scales it down to the card's size, and fades root to half opacity. start
 * first releases the loading overlay. cancel drops the listeners before cancelling, so onEnd does
 * not run.
 */
package dalsanex.ixrovik.shortvideo2.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * The exit transition back to the card the screen was opened from: the player shrinks from the
 * full screen to the card's place, then the end block runs.
 */
class ExitTransitionAnimator(
    private val playerHost: FrameLayout,
    private val root: FrameLayout,
    private val sourceRect: Rect,
    private val screenWidth: Int,
    private val screenHeight: Int,
    private val sourceBitmap: Bitmap?,
    private val overlay: OverlayController?
) {
    private var animator: ValueAnimator? = null

    fun isRunning(): Boolean = animator?.isRunning == true

    fun start(onEnd: () -> Unit) {
        overlay?.release()
        // A top-left pivot keeps the scaled view's left and top edges at the translation, so the
        // corner lands exactly on sourceRect's left and top.
        playerHost.pivotX = 0f
        playerHost.pivotY = 0f
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300L).also { anim ->
            anim.addUpdateListener {
                val f = it.animatedValue as Float
                playerHost.translationX = sourceRect.left * f
                playerHost.translationY = sourceRect.top * f
                // Scale runs from 1 down to the card's share of the screen: a 540 px wide card on
                // a 1080 px screen gives 0.75 halfway and 0.5 at f = 1.
                playerHost.scaleX = 1 - (1 - sourceRect.width().toFloat() / screenWidth) * f
                playerHost.scaleY = 1 - (1 - sourceRect.height().toFloat() / screenHeight) * f
                root.alpha = 1 - f * 0.5f
            }
            anim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hidden before onEnd, so the shrunken player no longer shows when the end
                    // block runs.
                    playerHost.visibility = View.INVISIBLE
                    onEnd()
                }
            })
            anim.start()
        }
    }

    fun cancel() {
        // The listeners go first because ValueAnimator.cancel also sends onAnimationEnd, which
        // would otherwise run onEnd.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = null
    }
}
