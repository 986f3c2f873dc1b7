package dalsanex.ixrovik.commonlib.baseui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * A page's play-state button in its navigation bar; [setStyle] picks its colour for the page
 * behind it (2: light, over a dark page; else dark).
 */
class PlayStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun setStyle(style: Int) {
        imageTintList = ColorStateList.valueOf(if (style == 2) 0xFFFFFFFF.toInt() else 0xFF333333.toInt())
    }
}
