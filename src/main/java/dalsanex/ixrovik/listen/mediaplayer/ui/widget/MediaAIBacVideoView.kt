package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.widget.FrameLayout
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

/** The looping, silent background video of the AI subtitle page. */
class MediaAIBacVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val texture = TextureView(context)
    private var player: ExoPlayer? = null

    init {
        addView(texture, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun play(url: String) {
        stop()
        player = ExoPlayer.Builder(context).build().apply {
            setVideoTextureView(texture)
            volume = 0f
            repeatMode = Player.REPEAT_MODE_ALL
            setMediaItem(MediaItem.fromUri(url))
            prepare()
            play()
        }
    }

    fun stop() {
        player?.release()
        player = null
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
