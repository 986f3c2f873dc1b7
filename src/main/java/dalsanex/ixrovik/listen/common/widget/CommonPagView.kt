package dalsanex.ixrovik.listen.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import org.libpag.PAGFile
import org.libpag.PAGView

/**
 * A frame holding one PAG animation view: it loads a PAG file by path and plays it a number of times
 * (0: endlessly), and hands listeners, scale mode and repeat count to the animation view.
 */
class CommonPagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    val pagView: PAGView = PAGView(context)

    /** As PAGScaleMode: 0 none, 1 stretch, 2 letter box, 3 zoom. */
    var scaleMode: Int = 1
        set(value) {
            field = value
            pagView.setScaleMode(value)
        }

    var repeatCount: Int = 1
        set(value) {
            field = value
            pagView.setRepeatCount(value)
        }

    init {
        addView(pagView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun addListener(listener: PAGView.PAGViewListener) {
        pagView.addListener(listener)
    }

    fun removeListener(listener: PAGView.PAGViewListener) {
        pagView.removeListener(listener)
    }

    /** Loads the file at [path] and plays it [repeat] times; false when the file can't be loaded. */
    fun loadAndPlay(path: String, repeat: Int): Boolean {
        val file = PAGFile.Load(path) ?: return false
        repeatCount = repeat
        pagView.composition = file
        pagView.play()
        return true
    }

    fun stop() {
        pagView.stop()
    }

    /** [loadAndPlay] under the name the player's skin view calls. */
    fun playFile(path: String, repeat: Int): Boolean = loadAndPlay(path, repeat)

    /** Holds the animation where it is. */
    fun pauseAnimation() {
        pagView.stop()
    }

    /** Plays the loaded animation on from where it was held. */
    fun resumeAnimation() {
        if (pagView.composition != null && !pagView.isPlaying) pagView.play()
    }

    fun releaseAnimation() = release()

    /** Stops the animation and lets go of its file. */
    fun release() {
        pagView.stop()
        pagView.composition = null
    }
}
