package dalsanex.ixrovik.shortvideo2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.adapter.VideoStreamAdapter
import dalsanex.ixrovik.shortvideo2.databinding.ViewVideoLandscapeControlBinding
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.utils.AndroidUtils
import dalsanex.ixrovik.widget.CustomPlayerSeekBar

/**
 * Holds the landscape player controls over a video: play/pause, position and length, and the
 * progress bar (a drag seeks the player the row hands in). A tap shows or hides them; the
 * listener hears whether they show, so the screen can show its title bar with them.
 */
open class VideoLandscapeControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val binding = ViewVideoLandscapeControlBinding.inflate(LayoutInflater.from(context), this, true)
    val ivPlayOrPause get() = binding.ivPlayOrPause

    private var playerProvider: (() -> PlayerController2<VideoPlayItem<*>>?)? = null
    private var adapterProvider: (() -> VideoStreamAdapter?)? = null
    private var listener: ((Boolean) -> Unit)? = null
    private var dragging = false

    init {
        setOnClickListener {
            val show = binding.groupHorizontalOrientation.visibility != View.VISIBLE
            binding.groupHorizontalOrientation.visibility = if (show) View.VISIBLE else View.GONE
            listener?.invoke(show)
        }
    }

    fun setListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    fun setPlayerProvider(provider: () -> PlayerController2<VideoPlayItem<*>>?) {
        playerProvider = provider
    }

    fun setAdapterProvider(provider: () -> VideoStreamAdapter?) {
        adapterProvider = provider
    }

    fun setIvOnClickListener(listener: (View) -> Unit) {
        binding.ivPlayOrPause.setOnClickListener(listener)
    }

    fun setVisible() {
        visibility = View.VISIBLE
        binding.groupHorizontalOrientation.visibility = View.VISIBLE
    }

    fun setInvisible() {
        visibility = View.GONE
    }

    fun resetProgress() {
        dragging = false
        binding.cpsSeekbar.progress = 0
        binding.cpsSeekbarTouch.progress = 0
        binding.tvPlayPos.text = AndroidUtils.formatDuration(0)
        binding.tvDuration.text = AndroidUtils.formatDuration(0)
    }

    /** The bars are in 1/1000 of the video. */
    fun setSeekBar() {
        val seekListener = object : CustomPlayerSeekBar.ProgressListener {
            override fun onDraggingChanged(isDragging: Boolean, progress: Int, max: Int) {
                dragging = isDragging
            }

            override fun onProgressChanged(progress: Int) {
                val player = playerProvider?.invoke() ?: return
                player.seek(player.duration * progress / binding.cpsSeekbar.max.coerceAtLeast(1))
            }
        }
        binding.cpsSeekbar.setMaxProgress(1000)
        binding.cpsSeekbarTouch.setMaxProgress(1000)
        binding.cpsSeekbar.setProgressListener(seekListener)
        binding.cpsSeekbarTouch.setProgressListener(seekListener)
    }

    fun refreshProgressSeekBar(player: PlayerController2<VideoPlayItem<*>>?) {
        if (player == null || dragging) return
        val duration = player.duration
        val position = player.getCurrentPosition()
        val progress = if (duration > 0) (position * 1000 / duration).toInt() else 0
        binding.cpsSeekbar.syncProgress(progress)
        binding.cpsSeekbarTouch.syncProgress(progress)
        binding.tvPlayPos.text = AndroidUtils.formatDuration(position)
        binding.tvDuration.text = AndroidUtils.formatDuration(duration)
    }

    fun setLoadingProgressVisible(visible: Boolean) {
        binding.flLoadingProgressTrack.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
