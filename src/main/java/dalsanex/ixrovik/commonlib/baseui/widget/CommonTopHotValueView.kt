package dalsanex.ixrovik.commonlib.baseui.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The hot value shown over the top of a resource cover.
 */
open class CommonTopHotValueView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : CommonHotValueView(context, attrs, defStyleAttr)
