package dalsanex.ixrovik.widget.refreshview

import android.content.Context
import android.util.AttributeSet

/**
 * The pull-to-refresh container with the classic header.
 */
open class PtrClassicFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PtrFrameLayout(context, attrs, defStyleAttr)
