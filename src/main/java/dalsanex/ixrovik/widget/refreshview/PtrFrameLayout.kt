package dalsanex.ixrovik.widget.refreshview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The container of a page that the user refreshes by pulling it down.
 */
open class PtrFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
