package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The V6 player page's entrance to a patch ad's extra reward, over the patch ad; the layout keeps
 * it hidden, as no patch ad plays (see the patch ad stand-ins).
 */
class PatchExtraEntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
