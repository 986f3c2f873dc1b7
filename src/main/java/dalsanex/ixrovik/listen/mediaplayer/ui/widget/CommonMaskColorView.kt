package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/**
 * The translucent plate behind a cover label (the player cover's ranking), in the cover's mask
 * colour, as [PlayerListenCountView] paints its own.
 */
class CommonMaskColorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    fun setMaskColor(color: Int) {
        background = GradientDrawable().apply {
            cornerRadius = resources.displayMetrics.density * 10
            setColor(color and 0x00FFFFFF or 0x99000000.toInt())
        }
    }
}
