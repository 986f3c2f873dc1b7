package dalsanex.ixrovik.shortvideo2.view

import android.content.Context
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

/**
 * The muted preview player of a feed card: its own ExoPlayer behind a controller-less player
 * view, with rounded top corners, looping, and callbacks for "ready" and "failed".
 */
class CardExoVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val playerView = PlayerView(context).apply { useController = false }
    var player: ExoPlayer? = null
        private set
    private var onPlayReady: (() -> Unit)? = null
    private var onPlayError: (() -> Unit)? = null
    private var repeatMode = Player.REPEAT_MODE_OFF
    private var bufferForPlaybackMs = DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS
    private var maxBufferMs = DefaultLoadControl.DEFAULT_MAX_BUFFER_MS

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) onPlayReady?.invoke()
        }

        override fun onPlayerError(error: PlaybackException) {
            onPlayError?.invoke()
        }
    }

    init {
        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Buffering of the next player: [maxSeconds] ahead at most, [startSeconds] before it starts. */
    fun setBuffering(maxSeconds: Int, startSeconds: Int) {
        maxBufferMs = maxSeconds * 1000
        bufferForPlaybackMs = startSeconds * 1000
    }

    /** Makes the player if there is none (or it was released). */
    fun ensurePlayerAlive() {
        if (player != null) return
        val minBuffer = minOf(DefaultLoadControl.DEFAULT_MIN_BUFFER_MS, maxBufferMs)
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(minBuffer, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackMs)
            .build()
        player = ExoPlayer.Builder(context).setLoadControl(loadControl).build().also {
            it.addListener(listener)
            it.repeatMode = repeatMode
        }
        bindVideoViewToPlayer()
    }

    fun bindVideoViewToPlayer() {
        playerView.player = player
    }

    /** 0 fits the video in the card keeping its ratio; any other mode fills the card. */
    fun lockResizeMode(mode: Int) {
        playerView.resizeMode = if (mode == 0) AspectRatioFrameLayout.RESIZE_MODE_FIT else AspectRatioFrameLayout.RESIZE_MODE_ZOOM
    }

    /** Rounds the corners (top left, top right, bottom right, bottom left) by the given dp. */
    fun setCornerRadiiDp(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        val d = resources.displayMetrics.density
        val radii = floatArrayOf(topLeft * d, topLeft * d, topRight * d, topRight * d, bottomRight * d, bottomRight * d, bottomLeft * d, bottomLeft * d)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val path = Path().apply {
                    addRoundRect(RectF(0f, 0f, view.width.toFloat(), view.height.toFloat()), radii, Path.Direction.CW)
                }
                @Suppress("DEPRECATION")
                outline.setConvexPath(path)
            }
        }
        clipToOutline = true
    }

    /** 1 loops the video, 0 plays it once (the player's own repeat modes). */
    fun setRepeatMode(mode: Int) {
        repeatMode = mode
        player?.repeatMode = mode
    }

    fun setOnPlayReady(callback: () -> Unit) {
        onPlayReady = callback
    }

    fun setOnPlayError(callback: () -> Unit) {
        onPlayError = callback
    }

    private var widthRatio = 0f
    private var heightRatio = 0f

    /** Keeps the view's height at [heightRatio]/[widthRatio] of its width (0: as laid out). */
    fun setDWidthRationAndHeightRatio(widthRatio: Float, heightRatio: Float) {
        this.widthRatio = widthRatio
        this.heightRatio = heightRatio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (widthRatio <= 0f || heightRatio <= 0f) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = (MeasureSpec.getSize(widthMeasureSpec) * heightRatio / widthRatio).toInt()
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    /** Plays [url] from its start at [volume] (0 mutes it); no url, nothing plays. */
    fun prepareAndPlay(url: String?, volume: Float) {
        if (url == null) return
        ensurePlayerAlive()
        player?.apply {
            this.volume = volume
            setMediaItem(MediaItem.fromUri(url))
            prepare()
            playWhenReady = true
        }
    }

    fun setVolume(volume: Float) {
        player?.volume = volume
    }

    fun play() {
        player?.play()
    }

    fun pause() {
        player?.pause()
    }

    fun seek(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    fun currentPosition(): Long = player?.currentPosition ?: 0L

    fun release() {
        playerView.player = null
        player?.removeListener(listener)
        player?.release()
        player = null
    }
}
