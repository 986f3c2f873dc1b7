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
}
