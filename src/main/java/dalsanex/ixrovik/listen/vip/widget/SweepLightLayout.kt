/*
 * sweep moves sweepX from one image width left of the view to its right edge, invalidating on each
 * frame, and dispatchDraw paints the image at sweepX over the children. setSweepResource must be
 * called first, or sweep returns without animating.
 */
package dalsanex.ixrovik.listen.vip.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

/**
 * The VIP symbol's containers: a layout over which a sweep-light image passes once from the left
 * edge to the right edge.
 */
class SweepLightLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var sweepDrawable: Drawable? = null
    /**
     * Left edge of the sweep image in view pixels, updated by the animator.
     */
    private var sweepX = 0f
    private var animator: ValueAnimator? = null

    init {
        setWillNotDraw(false)
    }

    fun setSweepResource(@DrawableRes resId: Int) {
        sweepDrawable = ContextCompat.getDrawable(context, resId)
    }

    /** Runs the sweep once over [duration] ms. */
    fun sweep(duration: Long) {
        val drawable = sweepDrawable ?: return
        // A running sweep is cancelled first, so two animators never move sweepX at once.
        stopSweep()
        // An image with no intrinsic width takes half the view's height: a 40 px tall view sweeps
        // a 20 px band.
        val sweepWidth = drawable.intrinsicWidth.takeIf { it > 0 } ?: (height / 2)
        // Starting at minus the image width keeps it off the left edge at first: width 200 with a
        // 20 px image runs from -20 to 200.
        animator = ValueAnimator.ofFloat(-sweepWidth.toFloat(), width.toFloat()).apply {
            this.duration = duration
            addUpdateListener {
                sweepX = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopSweep() {
        animator?.cancel()
        animator = null
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val drawable = sweepDrawable ?: return
        // Once the animator ends or is cancelled, the image is no longer drawn, which is why
        // stopSweep invalidates.
        if (animator?.isRunning != true) return
        val sweepWidth = drawable.intrinsicWidth.takeIf { it > 0 } ?: (height / 2)
        // The image covers the full height at its current x.
        drawable.setBounds(sweepX.toInt(), 0, sweepX.toInt() + sweepWidth, height)
        drawable.draw(canvas)
    }
}
