package dalsanex.ixrovik.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/** A backdrop filled with a top-to-bottom gradient of the given colours. */
class GradientView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** [colors] as "#RRGGBB,#RRGGBB[,…]"; an unparsable list leaves the view as it was. */
    fun setGradientColors(colors: String?) {
        val parsed = try {
            colors?.split(",")?.map { Color.parseColor(it.trim()) }
        } catch (e: IllegalArgumentException) {
            null
        } catch (e: IndexOutOfBoundsException) {
            null
        } ?: return
        background = if (parsed.size == 1) {
            GradientDrawable().apply { setColor(parsed[0]) }
        } else {
            GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, parsed.toIntArray())
        }
    }
}
