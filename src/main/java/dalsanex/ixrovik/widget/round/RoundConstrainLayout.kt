package dalsanex.ixrovik.widget.round

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

/**
 * A constraint layout whose corners are rounded by cornerRadius (pixels), clipping its content to the outline.
 */
open class RoundConstrainLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    androidx.constraintlayout.widget.ConstraintLayout(context, attrs, defStyleAttr) {

    var cornerRadius: Float = 0f
        set(value) {
            field = value
            RoundOutline.apply(this, value)
        }

    /** Fills the background with one colour, keeping the rounded corners. */
    fun changeBgColor(color: Int) {
        background = GradientDrawable().apply {
            cornerRadius = this@RoundConstrainLayout.cornerRadius
            setColor(color)
        }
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
