/*
 * Each setter only stores its value and calls invalidate, so onDraw repaints entirely from the
 * fields. Together, setMax and setProgress keep max at least 1 and progress within 0..max, which
 * keeps the sweep within one turn and the division in onDraw defined. The view does no measuring
 * of its own, so the ring fills whatever bounds layout gives it, less the padding.
 */
package com.lordaren.rif.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise from the top with progress / max, over a background ring; the fill
 * runs from the start colour to the end colour. The formatter, when set, draws its text centred.
 */
class CircleProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** The text the bar shows for its progress. */
    fun interface ProgressFormatter {
        fun format(progress: Int, max: Int): CharSequence
    }

    private var max = 100
    private var progress = 0
    private var formatter: ProgressFormatter? = null
    private var startColor = 0xFFFFFFFF.toInt()
    private var endColor = 0xFFFFFFFF.toInt()
    private val strokeWidth = resources.displayMetrics.density * 2
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = this@CircleProgressBar.strokeWidth; color = 0x33FFFFFF }
    private val fgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = this@CircleProgressBar.strokeWidth; strokeCap = Paint.Cap.ROUND }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; color = 0xFFFFFFFF.toInt(); textSize = resources.displayMetrics.density * 10 }
    private val oval = RectF()

    fun setMax(max: Int) {
        // A max of 0 or below becomes 1, and progress is lowered to fit, so setMax(50) with
        // progress 80 leaves progress at 50, a full ring.
        this.max = max.coerceAtLeast(1)
        this.progress = progress.coerceAtMost(this.max)
        invalidate()
    }

    fun setProgress(progress: Int) {
        // Progress is clamped against the current max, so call order matters: setProgress(150)
        // then setMax(200) leaves progress at 100.
        this.progress = progress.coerceIn(0, max)
        invalidate()
    }

    fun setProgressFormatter(formatter: ProgressFormatter?) {
        this.formatter = formatter
        invalidate()
    }

    fun setProgressBackgroundColor(color: Int) {
        bgPaint.color = color
        invalidate()
    }

    fun setProgressStartColor(color: Int) {
        startColor = color
        invalidate()
    }

    fun setProgressEndColor(color: Int) {
        endColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = strokeWidth / 2
        // The oval is inset by half the stroke because the stroke is centred on the path and would
        // otherwise be clipped at the view's edges.
        oval.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        canvas.drawArc(oval, 0f, 360f, false, bgPaint)
        fgPaint.shader = LinearGradient(oval.left, oval.top, oval.right, oval.bottom, startColor, endColor, Shader.TileMode.CLAMP)
        // The arc starts at -90 degrees, the top, and progress 25 of 100 sweeps 360 * 25 / 100 =
        // 90 degrees.
        canvas.drawArc(oval, -90f, 360f * progress / max, false, fgPaint)
        formatter?.format(progress, max)?.let {
            // Ascent is negative, so subtracting half of ascent plus descent from the centre
            // centres the glyphs vertically in the ring.
            canvas.drawText(it.toString(), oval.centerX(), oval.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
        }
    }
}
