package dalsanex.ixrovik.widget.refreshview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Pull-to-refresh container: a downward pull on content that is at its top starts a refresh.
 */
open class PtrFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
