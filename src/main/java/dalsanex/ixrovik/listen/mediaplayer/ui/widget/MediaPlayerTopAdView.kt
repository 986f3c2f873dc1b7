package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet

/** The operation icon at the top right of the player page, as the older page's layout names it. */
class MediaPlayerTopAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : MediaPlayerTopAdViewV6(context, attrs)
