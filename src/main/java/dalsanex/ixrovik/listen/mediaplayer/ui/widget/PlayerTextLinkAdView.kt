package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The view of the player page's text-link ad row. Ads are not served in this app (see the ad stand-ins), so no ad fills it. The page's layout places it (LayoutFragmentPlayerBinding binds it) and the page
 * asks it nothing more, so it is a plain container that the layout keeps hidden.
 */
class PlayerTextLinkAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr)
