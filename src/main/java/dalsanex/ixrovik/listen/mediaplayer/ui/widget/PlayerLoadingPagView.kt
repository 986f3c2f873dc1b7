package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import org.libpag.PAGView

/**
 * The play button's loading animation in the player's controls: a PAG file from the app's assets
 * or from an address, played as often as its repeat count says.
 */
class PlayerLoadingPagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : PAGView(context, attrs) {

    fun playAsset(name: String) {
        setPath("assets://$name")
        play()
    }

    fun playUrl(url: String) {
        setPath(url)
        play()
    }

    fun stopAnimation() = stop()
}
