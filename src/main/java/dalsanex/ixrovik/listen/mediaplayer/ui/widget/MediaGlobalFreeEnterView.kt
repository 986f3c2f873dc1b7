package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The view of the player page's entrance to global free listening under the controls. The page's layout places it (LayoutFragmentPlayerBinding binds it) and the page
 * asks it nothing more, so it is a plain container that the layout keeps hidden.
 */
class MediaGlobalFreeEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
