package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The player page's skin: the icons its controls show and the background behind them, each a local file
 * (null where the skin has none, so the default art shows).
 */
class PlayerSkinViewModel : ViewModel() {

    /** How a skin file is shown: a still image, a video or a PAG animation. */
    enum class SkinMediaType { STATIC, VIDEO, PAG }

    /** The transport icons of a skin. */
    data class SkinStyle(
        val prevIconPath: String? = null,
        val nextIconPath: String? = null,
        val playIconPath: String? = null,
        val pauseIconPath: String? = null,
        /** The image behind the progress bar's time indicator. */
        val progressIndicatorPath: String? = null
    ) {
        // The icon files under the names the old page's controls read them by.
        fun getPreIconPathRelative(): String? = prevIconPath
        fun getNextIconPathRelative(): String? = nextIconPath
        fun getPlayIconPathRelative(): String? = playIconPath
        fun getSuspendIconPathRelative(): String? = pauseIconPath
    }

    /**
     * A skin's background: the file at [path] shown as [type], with a PAG ([pagPath]) and a still
     * image ([staticPath]) to fall back on.
     */
    data class SkinBackground(
        val type: SkinMediaType = SkinMediaType.STATIC,
        val path: String = "",
        val staticPath: String? = null,
        val pagPath: String? = null
    ) {
        val mediaType: SkinMediaType get() = type
        val dynamicPath: String? get() = path.takeIf { type != SkinMediaType.STATIC }
    }

    /** The skin background the page shows (null: no skin, the cover shows). */
    val skinBackground = MutableLiveData<SkinBackground?>()
}
