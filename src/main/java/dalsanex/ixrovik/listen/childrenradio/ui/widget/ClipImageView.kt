/*
 * Clips the image to a left strip whose width follows the percent, so a full image can be shown as
 * progress.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image drawn only over its left part: the clip percent (0..1) of its width.
 */
class ClipImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var clipPercent = 1f

    fun setClipPercent(percent: Float) {
        clipPercent = percent.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Saving first and calling restoreToCount after keeps the clip off later drawing; at 0.25
        // on a 200 px view, only x 0 to 50 shows.
        val save = canvas.save()
        canvas.clipRect(0f, 0f, width * clipPercent, height.toFloat())
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
