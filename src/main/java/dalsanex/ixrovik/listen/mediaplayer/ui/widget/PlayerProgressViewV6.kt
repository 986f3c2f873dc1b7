/*
 * Shows playback progress with a main seek bar, a second bar that replaces it while dragging, time
 * labels, and rewind and forward buttons that seek 15 seconds. bind stores a controller and a
 * callback, then refresh sets the bar's enabled state, writes progress in whole seconds and
 * reposts itself after one second while the controller is loading or playing. Drags on either bar
 * report to the touch listener and seek to the progress times 1000 ms. hideTouchRunnable swaps the
 * bars back 100 ms after a drag ends, and detaching stops the refresh loop and both animations.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import dalsanex.ixrovik.analytic.tme.EventReport
import dalsanex.ixrovik.analytic.tme.model.lr.element.NoArgumentsInfo
import dalsanex.ixrovik.listen.databinding.LayoutPlayerProgressV6Binding
import dalsanex.ixrovik.listen.mediaplayer.utils.TimeFormatUtils
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.widget.CustomPlayerSeekBar
import dalsanex.ixrovik.xlog.Xloger
import dalsanex.ixrovik.xlog.XlogerWrapper

import com.tencent.qqlive.module.videoreport.collect.EventCollector

class PlayerProgressViewV6 @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private var playerController: PlayerController? = null
    // Inflated and attached to this view. It is declared above init, so it is already set when
    // init uses it.
    private val viewBinding = LayoutPlayerProgressV6Binding.inflate(LayoutInflater.from(context), this, true)
    private var stateCallback: (() -> Unit)? = null

    private var rewindAnimator: ObjectAnimator? = null
    private var forwardAnimator: ObjectAnimator? = null

    init {
        this.initAnimators()
        // 注册曝光事件
        EventReport.INSTANCE.getReporter().registerElement(NoArgumentsInfo(viewBinding.ivForward, "forward_back_button", false))
        EventReport.INSTANCE.getReporter().registerElement(NoArgumentsInfo(viewBinding.ivRewind, "forward_back_button", false))

        initListeners()
    }

    private fun initListeners() {
        // 主进度条
        viewBinding.cpsSeekbar.setProgressListener(object : CustomPlayerSeekBar.ProgressListener {
            // A drag on the main bar shows the touch bar in its place at the same progress. Ending
            // a drag schedules the swap back only if the touch bar is showing.
            override fun onDraggingChanged(isDragging: Boolean, progress: Int, max: Int) {
                if (isDragging) {
                    viewBinding.cpsSeekbarTouch.visibility = VISIBLE
                    viewBinding.cpsSeekbar.visibility = INVISIBLE
                    viewBinding.cpsSeekbarTouch.syncProgress(progress)
                    seekBarTouchListener?.invoke(progress, max, true)
                } else {
                    if (viewBinding.cpsSeekbarTouch.visibility == VISIBLE) {
                        postDelayed(hideTouchRunnable, 100)
                    }
                }
            }

            // Progress is in seconds, because updateProgress sets the max from the duration in
            // seconds. For example, progress 75 seeks to 75000 ms.
            override fun onProgressChanged(progress: Int) {
                XlogerWrapper.getLogger(Xloger.INSTANCE)
                    .d("LrLog_Play_Trace", "[PlayerProgressViewV4:initListener]播放器页->拖进度" + progress * 1000L)
                playerController?.seekTo(progress * 1000L)
            }
        })

        // 拖动时显示的进度条
        viewBinding.cpsSeekbarTouch.setProgressListener(object : CustomPlayerSeekBar.ProgressListener {
            override fun onDraggingChanged(isDragging: Boolean, progress: Int, max: Int) {
                // Cancels any pending swap back, so a drag restarted within 100 ms keeps the touch
                // bar shown.
                removeCallbacks(hideTouchRunnable)
                if (isDragging) {
                    seekBarTouchListener?.invoke(progress, max, true)
                } else {
                    postDelayed(hideTouchRunnable, 100)
                }
            }

            override fun onProgressChanged(progress: Int) {
                playerController?.seekTo((progress * 1000L))
            }

        })

        // Cancelling first makes each tap restart the rotation from 0.
        viewBinding.ivRewind.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            XlogerWrapper.getLogger(Xloger.INSTANCE)
                .d("LrLog_Play_Trace", "[PlayerProgressViewV6:initListener]播放器页->点击快退")
            rewindAnimator?.cancel()
            rewindAnimator?.start()
            seekBy(false)
            EventCollector.getInstance().onViewClicked(view)
        }

        viewBinding.ivForward.setOnClickListener {view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            XlogerWrapper.getLogger(Xloger.INSTANCE)
                .d("LrLog_Play_Trace", "[PlayerProgressViewV6:initListener]播放器页->点击快进")
            forwardAnimator?.cancel()
            forwardAnimator?.start()
            seekBy(true)
            EventCollector.getInstance().onViewClicked(view)

        }
    }

    // Receives (progress, max, true) while either bar is dragged, and (0, 0, false) once the main
    // bar is shown again.
    private var seekBarTouchListener: ((progress: Int, max: Int, isTouch: Boolean) -> Unit)? = null

    fun setSeekBarTouchListenerV6(listener: ((progress: Int, max: Int, isTouch: Boolean) -> Unit)?) {
        this.seekBarTouchListener = listener
    }

    val seekBarTouchView: CustomPlayerSeekBar
        get() = viewBinding.cpsSeekbarTouch

    // Refreshing here also starts the one-second loop if the controller is loading or playing.
    fun bind(playerController: PlayerController?, callback: () -> Unit) {
        stateCallback = callback
        this.playerController = playerController
        refresh()
    }

    private val hideTouchRunnable = Runnable {
        viewBinding.cpsSeekbarTouch.visibility = INVISIBLE
        viewBinding.cpsSeekbar.visibility = VISIBLE
        seekBarTouchListener?.invoke(0, 0, false)
    }

    private val refreshRunnable = Runnable {
        refresh()
    }

    private fun initAnimators() {
        rewindAnimator = ObjectAnimator.ofFloat(viewBinding.ivRewind, "rotation", 0f, -360f).apply {
            duration = 500
            repeatMode = ValueAnimator.RESTART
        }
        forwardAnimator = ObjectAnimator.ofFloat(viewBinding.ivForward, "rotation", 0f, 360f).apply {
            duration = 500
            repeatMode = ValueAnimator.RESTART
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the self-reposting refresh loop.
        removeCallbacks(refreshRunnable)
        forwardAnimator?.cancel()
        rewindAnimator?.cancel()
    }

    private fun updatePlayState() {
        // The bar is disabled only when the controller reports it is not playing, not paused and
        // not loading. With a null controller each check gives null, not false, so the bar stays
        // enabled.
        viewBinding.cpsSeekbar.isEnabled = true
        if (playerController?.isPlaying == false
            && playerController?.isPaused() == false
            && playerController?.isLoading == false
        ) {
            viewBinding.cpsSeekbar.isEnabled = false
        }
        stateCallback?.invoke()
    }

    // The touch bar is left unchanged.
    fun setEnableAndAlpha(enable: Boolean) {
        viewBinding.ivRewind.isEnabled = enable
        viewBinding.ivForward.isEnabled = enable
        viewBinding.cpsSeekbar.isEnabled = enable
        val alpha: Float = if (enable) 1f else 0.3f
        viewBinding.ivRewind.alpha = alpha
        viewBinding.tvRewind.alpha = alpha
        viewBinding.ivForward.alpha = alpha
        viewBinding.tvForward.alpha = alpha
        viewBinding.tvCurrentTime.alpha = alpha
        viewBinding.tvTotalTime.alpha = alpha
        viewBinding.cpsSeekbar.alpha = alpha
    }

    fun setProgressViewPatchAdPlay() {
        viewBinding.cpsSeekbar.setMaxProgress(0)
        viewBinding.cpsSeekbar.setProgress(0)
        viewBinding.tvCurrentTime.text = TimeFormatUtils.formatTime(0)
        viewBinding.tvTotalTime.text = TimeFormatUtils.formatTime(0)
    }

    // Removing the pending runnable first keeps a single refresh chain, since refresh posts
    // another one while playing.
    fun restartRefresh() {
        removeCallbacks(refreshRunnable)
        refresh()
    }

    fun scheduleRefresh() {
        // Once playback is paused or stopped the loop ends, until refresh or restartRefresh runs
        // again.
        if (playerController?.isLoading == true || playerController?.isPlaying == true) {
            postDelayed(refreshRunnable, 1000L)
        }
    }

    fun refresh() {
        // Falls back to PlayerManager's controller. If that is also null, it returns without
        // updating or scheduling.
        if (playerController == null) playerController = PlayerManager.getInstance().getPlayerController() ?: return
        updatePlayState()
        updateProgress()
        scheduleRefresh()
    }

    private fun updateProgress() {
        if (playerController == null || playerController?.isIdle() == true) return
        val total = playerController?.getDuration() ?: 0L
        val position = playerController?.getCurrentPosition() ?: 0L
        val buffer = playerController?.getBufferedPosition() ?: 0L
        // Defaults to true when there is no item or URL. A non-http URL is treated as local, so
        // its buffer is shown as full.
        val isNetUrl = playerController?.getCurrentMusicItem()?.playUrl?.startsWith("http", true) ?: true

        // A zero or unknown duration sets all three to zero. For example, total 185400 ms and
        // position 60900 ms give 185 and 60.
        val totalSecond = if (total > 0) (total / 1000).toInt() else 0
        val positionSecond = if (total > 0) (position / 1000).toInt() else 0
        val bufferSecond = if (total > 0) (buffer / 1000).toInt() else 0

        viewBinding.cpsSeekbar.setMaxProgress(totalSecond)
        viewBinding.cpsSeekbar.setProgress(positionSecond)
        viewBinding.cpsSeekbar.setBufferProgress(if (isNetUrl) bufferSecond else totalSecond)

        viewBinding.cpsSeekbarTouch.setMaxProgress(totalSecond)

        // Clamps the shown position so it never exceeds the total.
        val positionTime = TimeFormatUtils
            .formatTime(if (positionSecond > totalSecond) totalSecond else positionSecond)
        viewBinding.tvCurrentTime.text = positionTime
        viewBinding.tvTotalTime.text = TimeFormatUtils.formatTime(totalSecond)
    }

    private fun seekBy(isForward: Boolean) {
        // Seeks only when paused or playing. From 40000 ms, forward targets 55000 and rewind
        // targets 25000.
        val controller = playerController ?: return
        if (!controller.isPaused() && !controller.isPlaying) return
        val position = controller.getCurrentPosition()
        val interval = 15_000L

        val target = if (isForward) position + interval else position - interval

        controller.seekTo(target)
    }
}
