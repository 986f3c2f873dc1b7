package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.listen.freeglobal.isGlobalEnterVisible

/**
 * The V6 player page's entrance to global free listening, under the cover. The page shows or hides
 * it; [refresh] keeps it only while the listener may enter global free listening.
 */
class MediaGlobalFreeEnterViewV6 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /** A small screen: the entrance takes its smaller size. */
    fun setSmallScreenUiMode() {
        scaleX = SMALL_SCALE
        scaleY = SMALL_SCALE
    }

    fun refresh() {
        if (visibility == VISIBLE && !FreeGlobalManager.isGlobalEnterVisible()) visibility = GONE
    }

    private companion object {
        const val SMALL_SCALE = 0.85f
    }
}
