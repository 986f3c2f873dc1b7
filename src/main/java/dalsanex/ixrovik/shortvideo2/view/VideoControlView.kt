package dalsanex.ixrovik.shortvideo2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.adapter.VideoStreamAdapter
import dalsanex.ixrovik.shortvideo2.databinding.ViewVideoTouchAreaBinding
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.utils.AndroidUtils
import dalsanex.ixrovik.widget.CustomPlayerSeekBar

/**
 * Holds the portrait player controls over a video: series and episode titles, collect, comment,
 * speed and play-list buttons, play/pause, the progress bar (a drag seeks the player the row
 * hands in) and the clear-screen, long-press (2x) and listen-mode states of its row.
 */
open class VideoControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val binding = ViewVideoTouchAreaBinding.inflate(LayoutInflater.from(context), this, true)
    val ivPlayOrPause get() = binding.ivPlayOrPause
    val clCollect get() = binding.clCollect
    val clComment get() = binding.clComment
    val clSpeed get() = binding.clSpeed
    val ivPlaylist get() = binding.ivPlaylist
    val flRewind get() = binding.flRewind
    val ivRewind get() = binding.ivRewind
    val flForward get() = binding.flForward
    val ivForward get() = binding.ivForward
    val llClearScreen get() = binding.llClearScreen
    val tvTitle get() = binding.tvTitle
    val tvChapterName get() = binding.tvChapterName

    private var playerProvider: (() -> PlayerController2<VideoPlayItem<*>>?)? = null
    private var adapterProvider: (() -> VideoStreamAdapter?)? = null
    private var outerRotateBtn: (() -> View?)? = null
    private var dragging = false
    private val hideSeekbarTip = Runnable { binding.groupTouchProgressText.visibility = View.GONE }

    init {
        binding.llClearScreen.setOnClickListener { adapterProvider?.invoke()?.postVisible(false) }
    }

    fun setPlayerProvider(provider: () -> PlayerController2<VideoPlayItem<*>>?) {
        playerProvider = provider
    }

    fun setAdapterProvider(provider: () -> VideoStreamAdapter?) {
        adapterProvider = provider
    }

    /** A tap on the video (outside the buttons). */
    fun setPlayOrPauseListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }

    fun setIvOnClickListener(listener: (View) -> Unit) {
        binding.ivPlayOrPause.setOnClickListener(listener)
    }

    /** The rotate button that sits in the player view, hidden with the other controls. */
    fun setOuterRotateBtn(provider: () -> View?) {
        outerRotateBtn = provider
    }

    fun setSpeed(speed: Float) {
        binding.tvSpeed.text = if (speed == 1.0f) "倍速" else "${speed}X"
    }

    fun setCommentCount(count: Long) {
        binding.tvCommentNum.text = AndroidUtils.formatCapped(count, 10000)
    }

    fun setCollectCount(count: Long, collected: Boolean) {
        binding.tvCollectNum.text = AndroidUtils.formatCapped(count, 10000)
        binding.ivCollect.isSelected = collected
    }

    /** In clear-screen mode (the adapter's flag) only the button that leaves it shows. */
    fun setClearState() {
        val clear = adapterProvider?.invoke()?.visible == true
        val info = if (clear) View.GONE else View.VISIBLE
        binding.llTextArea.visibility = info
        binding.llCollectAndComment.visibility = info
        binding.clBottomArea.visibility = info
        binding.llClearScreen.visibility = if (clear) View.VISIBLE else View.GONE
        if (clear) outerRotateBtn?.invoke()?.visibility = View.GONE
    }

    fun resetProgress() {
        dragging = false
        binding.cpsSeekbar.progress = 0
        binding.cpsSeekbarTouch.progress = 0
        binding.tvVideoDuration.text = AndroidUtils.formatDuration(0)
        binding.tvTouchDuration.text = AndroidUtils.formatDuration(0)
    }

    /** A drag on either bar seeks the row's player to where it ends (the bar is in 1/1000 of the video). */
    fun setSeekBar() {
        val listener = object : CustomPlayerSeekBar.ProgressListener {
            override fun onDraggingChanged(isDragging: Boolean, progress: Int, max: Int) {
                dragging = isDragging
                binding.groupTouchProgressText.visibility = if (isDragging) View.VISIBLE else View.GONE
            }

            override fun onProgressChanged(progress: Int) {
                val player = playerProvider?.invoke() ?: return
                player.seek(player.duration * progress / binding.cpsSeekbar.max.coerceAtLeast(1))
            }
        }
        binding.cpsSeekbar.setMaxProgress(1000)
        binding.cpsSeekbarTouch.setMaxProgress(1000)
        binding.cpsSeekbar.setProgressListener(listener)
        binding.cpsSeekbarTouch.setProgressListener(listener)
    }

    fun refreshProgressSeekBar(player: PlayerController2<VideoPlayItem<*>>?) {
        if (player == null || dragging) return
        val duration = player.duration
        val position = player.getCurrentPosition()
        val progress = if (duration > 0) (position * 1000 / duration).toInt() else 0
        binding.cpsSeekbar.syncProgress(progress)
        binding.cpsSeekbarTouch.syncProgress(progress)
        binding.tvTouchDuration.text = AndroidUtils.formatDuration(position)
        binding.tvVideoDuration.text = AndroidUtils.formatDuration(duration)
    }

    /** Shows where the video stands over the bar for three seconds, as a hint that it can be dragged. */
    fun showSeekbarTip() {
        binding.groupTouchProgressText.visibility = View.VISIBLE
        removeCallbacks(hideSeekbarTip)
        postDelayed(hideSeekbarTip, 3000L)
    }

    fun setLoadingProgressVisible(visible: Boolean) {
        binding.flLoadingProgressTrack.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** While the screen is held down the video plays at 2x and says so. */
    fun onLongPressed() {
        binding.flDoubleSpeed.visibility = View.VISIBLE
        binding.clBottomArea.visibility = View.GONE
    }

    fun onLongPressCancelled() {
        binding.flDoubleSpeed.visibility = View.GONE
        binding.clBottomArea.visibility = View.VISIBLE
    }

    /** Listening has no picture: the buttons that skip 15 s back and ahead take its place. */
    fun enterListenMode() {
        binding.flRewind.visibility = View.VISIBLE
        binding.flForward.visibility = View.VISIBLE
        outerRotateBtn?.invoke()?.visibility = View.GONE
    }

    fun quitListenMode() {
        binding.flRewind.visibility = View.GONE
        binding.flForward.visibility = View.GONE
    }
}
