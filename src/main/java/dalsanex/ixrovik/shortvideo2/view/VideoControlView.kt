package dalsanex.ixrovik.shortvideo2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import dalsanex.ixrovik.shortvideo2.databinding.ViewVideoTouchAreaBinding
import dalsanex.ixrovik.shortvideo2.utils.AndroidUtils

/**
 * Holds the portrait player controls over a video: series and episode titles, collect, comment,
 * speed and play-list buttons, play/pause, the progress bar (a drag seeks the player the row
 * hands in) and the clear-screen, long-press (2x) and listen-mode states of its row.
 */
open class VideoControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VideoProgressControlView(context, attrs, defStyleAttr) {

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
    override val progressBar get() = binding.cpsSeekbar
    override val touchBar get() = binding.cpsSeekbarTouch
    override val positionText get() = binding.tvTouchDuration
    override val durationText get() = binding.tvVideoDuration

    private var outerRotateBtn: (() -> View?)? = null
    private val hideSeekbarTip = Runnable { binding.groupTouchProgressText.visibility = View.GONE }

    init {
        binding.llClearScreen.setOnClickListener { rowAdapter?.invoke()?.postVisible(false) }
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
        val clear = rowAdapter?.invoke()?.visible == true
        val info = if (clear) View.GONE else View.VISIBLE
        binding.llTextArea.visibility = info
        binding.llCollectAndComment.visibility = info
        binding.clBottomArea.visibility = info
        binding.llClearScreen.visibility = if (clear) View.VISIBLE else View.GONE
        if (clear) outerRotateBtn?.invoke()?.visibility = View.GONE
    }

    override fun onDraggingChanged(isDragging: Boolean) {
        binding.groupTouchProgressText.visibility = if (isDragging) View.VISIBLE else View.GONE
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
        binding.clBottomArea.visibility = if (rowAdapter?.invoke()?.visible == true) View.GONE else View.VISIBLE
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
