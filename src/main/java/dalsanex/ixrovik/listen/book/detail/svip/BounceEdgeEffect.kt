/*
 * Turns RecyclerView overscroll into sideways motion of the list itself. Pulls and flings add to
 * the view's translationX, and a spring on that same property brings it back to 0. Nothing is
 * drawn, so the only visible effect is the shift.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.graphics.Canvas
import android.widget.EdgeEffect
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.recyclerview.widget.RecyclerView

/**
 * 实时位移 + 惯性 Spring 回弹的 [EdgeEffect] 实现。
 */
class BounceEdgeEffect(private val view: RecyclerView, private val direction: Int, context: Context) : EdgeEffect(context) {

    /**
     * The damping ratio of 0.5 is below 1, so the return overshoots 0 a little before settling,
     * and the low stiffness keeps it slow.
     */
    private val springAnimation = SpringAnimation(view, DynamicAnimation.TRANSLATION_X).apply {
        spring = SpringForce(0f).apply {
            dampingRatio = 0.5f
            stiffness = SpringForce.STIFFNESS_LOW
        }
    }

    /**
     * 按拉动距离平移列表，并取消正在进行的回弹。
     */
    private fun applyPull(delta: Float) {
        val directionFactor = if (direction == DIRECTION_LEFT) OFFSET else OFFSET_NEGATIVE
        // Cancelling first stops a running return spring from fighting the finger.
        springAnimation.cancel()
        // deltaDistance is a fraction of the width. For example, 0.1 on a 1000 px list at the left
        // edge gives 0.1 × 1000 × 1 × 0.35 = +35 px. The other edge moves the list the opposite
        // way.
        view.translationX += (delta * view.width * directionFactor * PULL_MAGNIFICATION)
    }

    override fun onAbsorb(velocity: Int) {
        val directionFactor = if (direction == DIRECTION_LEFT) OFFSET else OFFSET_NEGATIVE
        // The velocity is capped at 4000, so a fling shifts the list by at most 4000 × 0.03 = 120
        // px before the spring pulls it back.
        val distance = velocity.coerceAtMost(MAX_VELOCITY) * PUSH_MAGNIFICATION
        view.translationX += (distance * directionFactor)
        springAnimation.start()
    }

    override fun onPull(deltaDistance: Float) = applyPull(deltaDistance)

    override fun onPull(deltaDistance: Float, displacement: Float) = applyPull(deltaDistance)

    override fun onRelease() {
        if (view.translationX != 0f) {
            springAnimation.start()
        }
    }

    /**
     * Returning false here and true from isFinished keeps RecyclerView from drawing a glow or
     * invalidating for this effect.
     */
    override fun draw(canvas: Canvas): Boolean = false

    override fun isFinished(): Boolean = true

    companion object {
        private const val DIRECTION_LEFT = 0

        private const val MAX_VELOCITY = 4_000
        private const val OFFSET = 1
        private const val OFFSET_NEGATIVE = -1
        private const val PUSH_MAGNIFICATION = 0.03f
        private const val PULL_MAGNIFICATION = 0.35f
    }
}
