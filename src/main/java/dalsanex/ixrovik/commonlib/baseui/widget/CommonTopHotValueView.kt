package dalsanex.ixrovik.commonlib.baseui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

/**
 * The hot value shown over the top of a resource cover, in the colour of the card's top-hot tag
 * (when the tag names a valid one).
 */
open class CommonTopHotValueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : CommonHotValueView(context, attrs, defStyleAttr) {

    private val defaultTextColors = textColors

    @JvmOverloads
    fun setTopHotValueData(hot: Long, color: String?, firstTag: Int = 0, style: Int = 0, scene: Int = 0) {
        setHotValueData(hot, firstTag, 0, 1, style, scene)
        val parsed = try {
            if (color.isNullOrBlank()) null else Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            null
        }
        if (parsed != null) setTextColor(parsed) else setTextColor(defaultTextColors)
    }
}
