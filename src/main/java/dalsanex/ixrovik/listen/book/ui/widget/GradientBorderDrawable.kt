/*
 * Draws a rounded, stroked border whose colour is a two-stop linear gradient. The gradient is
 * rebuilt whenever the bounds change, so it always runs from the top-left to the bottom-right
 * corner of the current bounds. draw then strokes a rounded rect inset by half the stroke width.
 * Alpha and colour filter both go to the single paint and ask for a redraw.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * The gold border of a super-VIP card: a rounded outline whose colour runs from light to deep
 * gold across the card, dashed with [dashWidth] dashes; darker at night.
 */
class GradientBorderDrawable @JvmOverloads constructor(
    private val strokeWidth: Float,
    private val radius: Float,
    private val dashWidth: Float,
    private val isNightMode: Boolean = false
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@GradientBorderDrawable.strokeWidth
        // Dashes are four times dashWidth long with gaps of dashWidth, so a width of 2 gives 8 on
        // and 2 off; a width of 0 or less draws a solid line.
        if (dashWidth > 0f) pathEffect = DashPathEffect(floatArrayOf(dashWidth * 4, dashWidth), 0f)
    }
    private val rect = RectF()

    override fun onBoundsChange(bounds: android.graphics.Rect) {
        super.onBoundsChange(bounds)
        val colors = if (isNightMode) {
            intArrayOf(Color.parseColor("#8C6A2E"), Color.parseColor("#5A3F17"))
        } else {
            intArrayOf(Color.parseColor("#FFE3A6"), Color.parseColor("#E0A94B"))
        }
        paint.shader = LinearGradient(
            bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(),
            colors[0], colors[1], Shader.TileMode.CLAMP
        )
    }

    override fun draw(canvas: Canvas) {
        // A stroke is centred on its path, so insetting by half its width keeps the whole line
        // inside the bounds; a 4 px stroke is drawn 2 px in.
        val half = strokeWidth / 2
        rect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
