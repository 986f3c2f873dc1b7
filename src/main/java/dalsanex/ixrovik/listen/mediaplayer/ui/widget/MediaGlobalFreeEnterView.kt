package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The player page's entrance to global free listening under the controls. The layout keeps it
 * hidden; the page shows it ([show]) and colours it with the page's mask and skin.
 */
class MediaGlobalFreeEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var skinColor: String? = null

    fun show() {
        visibility = VISIBLE
    }

    /** The page's mask colour behind the entrance. */
    fun setViewMaskColor(maskColor: Int) {
        setBackgroundColor(maskColor)
    }

    /** The skin's colour ("#RRGGBB") for the entrance's frame. */
    fun setColor(color: String) {
        skinColor = color
        SkinViewUtils.tintBackground(this, color)
    }

    fun resetColor() {
        skinColor = null
        setBackgroundColor(Color.TRANSPARENT)
    }
}
