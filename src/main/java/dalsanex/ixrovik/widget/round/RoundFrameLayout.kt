package dalsanex.ixrovik.widget.round

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame layout whose corners are rounded by cornerRadius (pixels), clipping its content to the outline.
 */
open class RoundFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            RoundOutline.apply(this, value)
        }

    /** Fills the layout with [color]'s default colour. */
    fun setBgColor(color: android.content.res.ColorStateList?) {
        setBackgroundColor(color?.defaultColor ?: android.graphics.Color.TRANSPARENT)
    }

    /** Fills the layout with a top-to-bottom gradient of [colors], colour strings joined by commas. */
    fun setGradientColors(colors: String) {
        val parsed = colors.split(",").map { android.graphics.Color.parseColor(it.trim()) }
        val values = (if (parsed.size == 1) parsed + parsed else parsed).toIntArray()
        background = android.graphics.drawable.GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM, values)
    }
}
