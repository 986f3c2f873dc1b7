package dalsanex.ixrovik.widget.round

import android.content.Context
import android.util.AttributeSet

/**
 * A text view whose corners are rounded by cornerRadius (pixels), clipping its content to the outline.
 */
open class RoundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyleAttr) {

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            RoundOutline.apply(this, value)
        }

    /** Fills the background with [color], keeping the rounded corners. */
    fun setSolidColor(color: android.content.res.ColorStateList?) {
        background = android.graphics.drawable.GradientDrawable().apply {
            cornerRadius = this@RoundTextView.cornerRadius
            setColor(color)
        }
    }

    fun setBgColorStateList(color: android.content.res.ColorStateList?) = setSolidColor(color)

    /** Fills the background with [color] (0: none), keeping the rounded corners and the stroke. */
    fun setSolidColor(color: Int) {
        shape().setColor(color)
        invalidate()
    }

    /** Draws a 1px border in [color] (0: none) around the background. */
    fun setStrokeColor(color: Int) {
        shape().setStroke(1, color)
        invalidate()
    }

    private fun shape(): android.graphics.drawable.GradientDrawable =
        background as? android.graphics.drawable.GradientDrawable
            ?: android.graphics.drawable.GradientDrawable().also {
                it.cornerRadius = cornerRadius
                background = it
            }
}
