/*
 * Draws the played part as a rectangle filled from the left edge. Both setters invalidate the view
 * so it is drawn again.
 */
package dalsanex.ixrovik.home.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The mini bar's thin play progress line: [setProgress] takes the part played, 0 to 1. */
class MinibarProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * This is the default colour until setProgressColor replaces it.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#99000000") }

    var progress: Float = 0f
        private set

    fun setProgress(value: Float) {
        // Clamped, so 1.5 becomes 1 and -0.2 becomes 0, which keeps the bar within the view.
        progress = value.coerceIn(0f, 1f)
        invalidate()
    }

    fun setProgressColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // On a view 300 px wide, a progress of 0.25 fills 75 px.
        canvas.drawRect(0f, 0f, width * progress, height.toFloat(), paint)
    }
}
