package dalsanex.ixrovik.listen.childrenradio.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The glow at the head of the progress: its drawn width grows with the clip percent up to
 * [maxMaskWidth] (the view's own width).
 */
class ClipImageViewMask @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var clipPercent = 1f

    val maxMaskWidth: Float
        get() = width.toFloat()

    fun setClipPercent(percent: Float) {
        clipPercent = percent.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipRect(width - maxMaskWidth * clipPercent, 0f, width.toFloat(), height.toFloat())
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
