package dalsanex.ixrovik.widget.round

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout whose background is a rounded shape that callers recolour with one colour or a
 * left-to-right gradient.
 */
open class RoundConstrainLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val shape = GradientDrawable().apply {
        cornerRadius = 8 * context.resources.displayMetrics.density
    }

    /** Fills the background with one colour. */
    fun changeBgColor(color: Int) {
        shape.colors = null
        shape.setColor(color)
        background = shape
    }

    /** Fills the background with a gradient of comma-separated colours ("#RRGGBB,#RRGGBB"). */
    fun changeBgColors(colors: String?) {
        val parsed = colors?.split(',')?.mapNotNull { c ->
            runCatching { Color.parseColor(c.trim()) }.getOrNull()
        }.orEmpty()
        when (parsed.size) {
            0 -> return
            1 -> changeBgColor(parsed[0])
            else -> {
                shape.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                shape.colors = parsed.toIntArray()
                background = shape
            }
        }
    }
}
