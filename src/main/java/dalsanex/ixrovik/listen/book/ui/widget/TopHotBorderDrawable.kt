/*
 * `draw` recomputes the rectangle from the current bounds on every frame. It paints the blurred
 * glow first and the thinner stroke on top, with both alphas derived from `drawAlpha`. `setAlpha`
 * and the fade animator share `drawAlpha`, so whichever writes last wins, and a fade starts from
 * the current value. `release` stops a running fade; calling it when the drawable is no longer
 * shown keeps the animator from invalidating it.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.animation.ValueAnimator
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * The glowing outline of a card that is hot site-wide: a [strokeColor] rounded border with a
 * [glowColor] halo, [insetBottom] above the card's bottom edge. [startFadeOut] fades it away;
 * [release] stops the fade.
 */
class TopHotBorderDrawable(
    private val radius: Float,
    private val strokeWidth: Float,
    private val insetBottom: Float,
    strokeColor: Int,
    glowColor: Int
) : Drawable() {

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // The visible stroke is half the given width, while the glow uses the full width and a
        // blur radius equal to it.
        strokeWidth = this@TopHotBorderDrawable.strokeWidth / 2
        color = strokeColor
    }
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@TopHotBorderDrawable.strokeWidth
        color = glowColor
        maskFilter = BlurMaskFilter(this@TopHotBorderDrawable.strokeWidth, BlurMaskFilter.Blur.NORMAL)
    }
    /**
     * The top byte of the glow colour is the glow's own alpha; for example, 0x80FF0000 gives 128.
     */
    private val glowAlpha = glowColor ushr 24
    private val rect = RectF()
    private var fade: ValueAnimator? = null
    private var drawAlpha = 255

    override fun draw(canvas: Canvas) {
        val half = strokeWidth / 2
        // Insetting by half the stroke width keeps the centred stroke inside the bounds, and the
        // bottom edge is raised further by `insetBottom`.
        rect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - insetBottom - half)
        // Setting the paint's alpha replaces the colour's own alpha, so that alpha is scaled back
        // in from `glowAlpha`: with `drawAlpha` 128 and `glowAlpha` 128, the glow draws at 64.
        glowPaint.alpha = drawAlpha * glowAlpha / 255
        strokePaint.alpha = drawAlpha
        // The glow is drawn first, so the sharp stroke sits over its halo.
        canvas.drawRoundRect(rect, radius, radius, glowPaint)
        canvas.drawRoundRect(rect, radius, radius, strokePaint)
    }

    /** Fades the border out over [durationMs]. */
    fun startFadeOut(durationMs: Long) {
        // Cancelling first keeps two animators from writing `drawAlpha`. The new fade starts from
        // the current value, so a fade halfway at 128 runs from 128 down to 0.
        fade?.cancel()
        fade = ValueAnimator.ofInt(drawAlpha, 0).apply {
            duration = durationMs
            addUpdateListener {
                drawAlpha = it.animatedValue as Int
                invalidateSelf()
            }
            start()
        }
    }

    fun release() {
        // Cancelling stops the updates where they are, so `drawAlpha` keeps its last value and the
        // border stays at that alpha.
        fade?.cancel()
        fade = null
    }

    override fun setAlpha(alpha: Int) {
        // While a fade runs, this value is overwritten on the animator's next frame.
        drawAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        strokePaint.colorFilter = colorFilter
        glowPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * The drawable reports itself as translucent because its inside is left clear and its glow and
     * stroke are drawn with partial alpha.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
