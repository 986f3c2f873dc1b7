package dalsanex.ixrovik.widget.round

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

/**
 * A constraint layout whose corners are rounded by cornerRadius (pixels), clipping its content to the outline.
 * Its background is a rounded fill, optionally with a border.
 */
open class RoundConstrainLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    androidx.constraintlayout.widget.ConstraintLayout(context, attrs, defStyleAttr) {

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            RoundOutline.apply(this, value)
        }

    private var bgColor: Int = Color.TRANSPARENT
    private var borderWidth: Int = 0
    private var borderColor: Int = Color.TRANSPARENT
    private var cornerRadii: FloatArray? = null

    private fun applyBackground() {
        background = GradientDrawable().apply {
            val radii = this@RoundConstrainLayout.cornerRadii
            if (radii != null) setCornerRadii(radii) else setCornerRadius(this@RoundConstrainLayout.cornerRadius)
            setColor(bgColor)
            if (borderWidth > 0) setStroke(borderWidth, borderColor)
        }
    }

    /** Fills the background with one colour, keeping the rounded corners and the border. */
    fun changeBgColor(color: Int) {
        bgColor = color
        applyBackground()
    }

    /** The border's width in pixels; 0 draws none. */
    fun changeBorderStrokeWidth(width: Int) {
        borderWidth = width
        applyBackground()
    }

    /** Fills the background with the default colour of [colors]. */
    fun changeBgColor(colors: android.content.res.ColorStateList) = changeBgColor(colors.defaultColor)

    /** The border's colour as "#AARRGGBB". */
    fun changeBorderStrokeColor(color: String) = changeBorderStrokeColor(Color.parseColor(color))

    fun changeBorderStrokeColor(color: Int) {
        borderColor = color
        applyBackground()
    }

    /** Rounds each corner by its own radius in pixels: top left, top right, bottom right, bottom left. */
    fun changeCornerRadius(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {
        cornerRadii = floatArrayOf(
            topLeft.toFloat(), topLeft.toFloat(), topRight.toFloat(), topRight.toFloat(),
            bottomRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat(), bottomLeft.toFloat()
        )
        applyBackground()
    }

    /** Fills the background with a left-to-right gradient of comma-separated colours ("#RRGGBB,#RRGGBB"). */
    fun changeBgColors(colors: String?) {
        val parsed = colors?.split(',')?.mapNotNull { runCatching { Color.parseColor(it.trim()) }.getOrNull() }.orEmpty()
        when (parsed.size) {
            0 -> return
            1 -> changeBgColor(parsed[0])
            else -> background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, parsed.toIntArray()).apply {
                cornerRadius = this@RoundConstrainLayout.cornerRadius
            }
        }
    }
}
