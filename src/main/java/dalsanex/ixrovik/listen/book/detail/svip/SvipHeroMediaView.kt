/*
 * Shows a cover image for a detail page and plays its list of highlight videos in place of it,
 * with a control bar, a seek bar, mute, a listen-all callback and an optional thumbnail strip. The
 * host wires it with bindThumbnails and setMedia, then bindDetail, which resets to the cover and
 * loads the playable items. A video starts from a thumbnail tap, the play button or playItem. From
 * then on, the player state listener drives icons, progress ticks, audio focus and the advance to
 * the next item. currentItem, currentIndex, isMuted and audioFocusGranted are shared by every
 * path, and release should be called when the view is done.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.data.ExclusiveDetail
import dalsanex.ixrovik.listen.book.data.HighlightVideoView
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.shortvideo2.view.CardExoVideoView
import dalsanex.ixrovik.widget.round.RoundFrameLayout
import com.google.android.exoplayer2.Player
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import exposure.ExposureReporter
import playerlistener.PlayerStateAdapter

class SvipHeroMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Progress ticks and the auto-hide timer use separate handlers. cancelProgress clears
     * everything queued on progressHandler, and sharing one handler would also drop the pending
     * hide.
     */
    private val progressHandler = Handler(Looper.getMainLooper())
    private val hideHandler = Handler(Looper.getMainLooper())

    private val topGradient: RoundFrameLayout
    private val bottomGradient: RoundFrameLayout
    /**
     * Set by the host through setGradientHidden and combined with playback state in
     * updateGradientVisibility.
     */
    private var gradientHidden = false
    /**
     * Invoked by the listen-all button with the current item, and only when one is selected.
     */
    var onListenAllClick: ((HighlightVideoView) -> Unit)? = null

    private val ivHeroCover: ImageView
    private val svipVideoView: CardExoVideoView
    private val touchArea: View
    private val controlBar: ViewGroup
    private val btnPlayPause: ImageView
    private val seekBar: SeekBar
    private val btnMute: ImageView
    private val btnListenAll: TextView

    /**
     * Created lazily in refreshThumbnails and dropped by setMedia, because it takes mediaType and
     * mediaId once, at construction.
     */
    private var thumbnailAdapter: ThumbnailAdapter? = null
    private var audioManager: AudioManager? = null
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Guards requestAudioFocus and abandonAudioFocus, so repeated calls in either direction do
     * nothing.
     */
    private var audioFocusGranted = false
    /**
     * Starts muted, so playback begins at volume 0 and no audio focus is requested until the user
     * unmutes.
     */
    private var isMuted = true
    private var source: String? = null

    private var thumbnailContainer: ViewGroup? = null
    private var thumbnailRecyclerView: RecyclerView? = null

    private var mediaId: Long = 0L
    private var mediaType = 0

    private var currentItem: HighlightVideoView? = null
    /**
     * Holds only entries with a non-empty videoUrl. It is handed to ThumbnailAdapter, and setItems
     * refills it before calling notifyDataSetChanged.
     */
    private val items = mutableListOf<HighlightVideoView>()
    /**
     * Index into items of the selected video, or -1 when none is selected.
     */
    private var currentIndex = -1

    /**
     * A single instance is kept so removeCallbacks can cancel exactly this pending hide.
     */
    private val hideControlsRunnable = Runnable { hideControlsIfPlaying() }

    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        onAudioFocusChange(focusChange)
    }

    /**
     * Ready while playing shows the video, the pause icon and progress ticks; ready while paused
     * shows the play icon. Focus is requested only if unmuted and dropped when paused.
     */
    private val playerStateListener: PlayerStateAdapter = object : PlayerStateAdapter() {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    PlaybackTracker.onBuffering()
                }

                Player.STATE_READY -> {
                    PlaybackTracker.onBufferingEnd()
                    if (playWhenReady) {
                        PlaybackTracker.onPlayStart()
                        ivHeroCover.visibility = View.GONE
                        svipVideoView.visibility = View.VISIBLE
                        updateGradientVisibility()
                        setControlsVisible(true)
                        btnPlayPause.setImageResource(R.drawable.icon_svip_detail_hero_pause)
                        updateVolume()
                        startProgressUpdates()
                    } else {
                        btnPlayPause.setImageResource(R.drawable.icon_svip_detail_hero_play)
                    }
                    updateThumbnailPlaying(playWhenReady)
                    if (playWhenReady && !isMuted) {
                        requestAudioFocus()
                    } else if (!playWhenReady) {
                        abandonAudioFocus()
                    }
                }

                Player.STATE_ENDED -> {
                    PlaybackTracker.onBufferingEnd()
                    val last = items.lastIndex
                    // 自动播放下一个，最后一个播完后回到封面
                    if (currentIndex in 0..last - 1) {
                        playItem(items[currentIndex + 1])
                    } else {
                        abandonAudioFocus()
                        resetPlayback(showThumbnail = true, clearCurrent = false)
                    }
                }
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_svip_hero_media, this, true)
        ivHeroCover = findViewById(R.id.svip_iv_hero_cover)
        svipVideoView = findViewById(R.id.svip_video_view)
        // Pushes the video below the status bar before the aspect ratio is set.
        applyTopMargin()
        svipVideoView.setDWidthRationAndHeightRatio(9f, 16f)
        touchArea = findViewById(R.id.svip_video_touch_area)
        controlBar = findViewById(R.id.svip_play_control_bar)
        btnPlayPause = findViewById(R.id.svip_btn_play_pause)
        seekBar = findViewById(R.id.svip_seek_bar)
        btnMute = findViewById(R.id.svip_btn_mute)
        btnListenAll = findViewById(R.id.svip_btn_listen_all)
        topGradient = findViewById(R.id.svip_hero_top_gradient_overlay)
        bottomGradient = findViewById(R.id.svip_hero_bottom_gradient_overlay)
        // bringToFront moves a child to the top of the z-order, so the control bar, raised last,
        // stays clickable above the touch area.
        touchArea.bringToFront()
        controlBar.bringToFront()
        // Runs last because it touches every view found above.
        setupListeners()
    }

    fun bindThumbnails(thumbnailContainer: ViewGroup, thumbnailRecyclerView: RecyclerView) {
        this.thumbnailContainer = thumbnailContainer
        this.thumbnailRecyclerView = thumbnailRecyclerView
        refreshThumbnails()
    }

    /**
     * Does nothing until bindThumbnails supplies a RecyclerView. A thumbnail tap plays that item,
     * and a layout manager set by the host is kept.
     */
    private fun refreshThumbnails() {
        val rv = thumbnailRecyclerView ?: return
        if (thumbnailAdapter == null) {
            thumbnailAdapter = ThumbnailAdapter(items, mediaType, mediaId) { _, item ->
                playItem(item)
            }
        }
        if (rv.layoutManager == null) {
            rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        rv.adapter = thumbnailAdapter
        thumbnailContainer?.visibility = if (items.isEmpty()) GONE else VISIBLE
    }

    /**
     * Rebuilds the adapter only when the id or type actually changes, e.g. going from (5, 2) to
     * (5, 1), so it carries the new values.
     */
    fun setMedia(mediaId: Long, mediaType: Int) {
        val changed = this.mediaId != mediaId || this.mediaType != mediaType
        this.mediaId = mediaId
        this.mediaType = mediaType
        if (changed) {
            thumbnailAdapter = null
            thumbnailRecyclerView?.adapter = null
            refreshThumbnails()
        }
    }

    /**
     * The cover reset runs first and clears the current selection before the new item list
     * arrives.
     */
    fun bindDetail(detail: ExclusiveDetail?, sourceValue: String?) {
        source = sourceValue
        bindCover(detail?.dynamicCover)
        setItems(detail?.highlightVideos)
    }

    fun bindCover(dynamicCover: String?) {
        // Pauses, rewinds and forgets the current item, so a new cover never sits over an old
        // video.
        resetPlayback(showThumbnail = true, clearCurrent = true)
        if (!dynamicCover.isNullOrEmpty()) {
            ImageLoader.loadImage(ivHeroCover, Uri.parse(dynamicCover))
        } else {
            ivHeroCover.setImageDrawable(null)
        }
    }

    /**
     * For example, 4 videos where one has a null URL leave 3 items. A null or empty list, or one
     * where every URL is empty, hides the thumbnail container.
     */
    fun setItems(items: List<HighlightVideoView>?) {
        this.items.clear()
        if (!items.isNullOrEmpty()) {
            this.items.addAll(items.filter { !it.videoUrl.isNullOrEmpty() })
            thumbnailContainer?.visibility = if (this.items.isNotEmpty()) VISIBLE else GONE
        } else {
            thumbnailContainer?.visibility = GONE
        }
        thumbnailAdapter?.notifyDataSetChanged()
    }

    /**
     * Stops both timers, gives up audio focus, then detaches the listener and releases the player.
     * Any exception from the player is swallowed.
     */
    fun release() {
        cancelProgress()
        cancelHide()
        hideHandler.removeCallbacksAndMessages(null)
        abandonAudioFocus()
        try {
            svipVideoView.player?.removeListener(playerStateListener)
            svipVideoView.release()
        } catch (_: Throwable) {
        }
    }

    /**
     * The top margin equals the status bar height. Nothing changes if the layout params are not
     * margin params.
     */
    private fun applyTopMargin() {
        val topMargin = DensityUtil.getStatusBarHeight(AppContextHolder.getAppContext())
        val lp = svipVideoView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.topMargin = topMargin
        svipVideoView.layoutParams = lp
    }

    /**
     * Clears queued ticks first so two tick chains never run at once. Each tick maps the position
     * onto the seek bar's 0..1000 range and re-posts every 300 ms while playWhenReady is set and
     * playback has not ended.
     */
    private fun startProgressUpdates() {
        progressHandler.removeCallbacksAndMessages(null)
        val tick = object : Runnable {
            override fun run() {
                val player = svipVideoView.player
                val duration = player?.duration ?: 0L
                val position = player?.currentPosition ?: 0L
                if (duration > 0) {
                    // For example, position 45,000 ms of 90,000 ms gives 500, the middle of the
                    // bar.
                    val progress = ((position * 1000L) / duration).toInt().coerceIn(0, 1000)
                    seekBar.progress = progress
                    // 距结尾不足 1 秒
                    if (position >= duration - 1000) {
                        PlaybackTracker.onNearEnd()
                    }
                } else {
                    seekBar.progress = 0
                }
                val isPlaying = player?.playWhenReady == true && player.playbackState != Player.STATE_ENDED
                if (isPlaying) {
                    progressHandler.postDelayed(this, 300L)
                }
            }
        }
        progressHandler.post(tick)
    }

    /**
     * Every '#' is replaced, so "#1A2B3C" becomes the pair "#FF1A2B3C,#001A2B3C", an
     * opaque-to-transparent gradient applied to both overlays. Null leaves them unchanged, and any
     * error is swallowed.
     */
    fun applyGradientColors(rgbBackground: String?) {
        if (rgbBackground == null) return
        try {
            val colorStart = rgbBackground.replace("#", "#FF")
            val colorEnd = rgbBackground.replace("#", "#00")
            topGradient.setGradientColors("$colorStart,$colorEnd")
            bottomGradient.setGradientColors("$colorStart,$colorEnd")
        } catch (_: Throwable) {
        }
    }

    /**
     * The initial hidden controls and voice-off icon match isMuted starting true.
     */
    private fun setupListeners() {
        setControlsVisible(false)
        btnMute.setImageResource(R.drawable.icon_svip_detail_voice_off)
        btnPlayPause.setOnClickListener { onPlayPauseClick(it) }
        btnMute.setOnClickListener { onMuteClick(it) }
        btnListenAll.setOnClickListener { onListenAllTap(it) }
        // 1000 steps matches the scale used by the progress ticks.
        seekBar.max = 1000
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var wasPlayingBeforeSeek = false
            private var lastDragProgress: Long = -1L

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                val player = svipVideoView.player ?: return
                val duration = player.duration
                if (duration <= 0) return
                // Converts the thumb to milliseconds, e.g. progress 250 of a 90,000 ms video is
                // 22,500 ms. Only user drags are recorded.
                lastDragProgress = duration * progress / 1000L
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                cancelHide()
                // Stops ticks during the drag so they don't pull the thumb back under the finger.
                cancelProgress()
                wasPlayingBeforeSeek = svipVideoView.player?.playWhenReady == true
                if (wasPlayingBeforeSeek) {
                    updateThumbnailPlaying(false)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                EventCollector.getInstance().onStopTrackingTouchBefore(seekBar)
                // Seeks only if a drag produced a target, then resets it to -1 so a plain tap on
                // the thumb does not seek again.
                if (lastDragProgress >= 0) {
                    PlaybackTracker.onSeek()
                    svipVideoView.seek(lastDragProgress)
                    lastDragProgress = -1L
                }
                // Ticks restart only if the video was playing when the drag began; a paused video
                // stays paused.
                if (wasPlayingBeforeSeek) {
                    updateThumbnailPlaying(true)
                    startProgressUpdates()
                }
                scheduleHide()
                EventCollector.getInstance().onStopTrackingTouch(seekBar)
            }
        })
        // Attaching is posted to the video view's queue instead of done directly during init.
        svipVideoView.post { attachPlayerListener() }
        touchArea.setOnClickListener { onVideoClick(it) }
        svipVideoView.setOnPlayError { onPlayError() }
    }

    private fun attachPlayerListener() {
        // Removing first keeps the listener from being registered twice.
        svipVideoView.player?.removeListener(playerStateListener)
        svipVideoView.player?.addListener(playerStateListener)
    }

    /**
     * A paused video keeps its controls on screen.
     */
    private fun hideControlsIfPlaying() {
        if (svipVideoView.player?.playWhenReady == true) {
            setControlsVisible(false)
        }
    }

    private fun scheduleHide() {
        cancelHide()
        hideHandler.postDelayed(hideControlsRunnable, 3000L)
    }

    private fun cancelHide() {
        hideHandler.removeCallbacks(hideControlsRunnable)
    }

    /**
     * Toggles the controls only while a selected video is showing, not over the cover.
     */
    private fun onVideoClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        if (currentItem != null && svipVideoView.visibility == VISIBLE) {
            setControlsVisible(controlBar.visibility != VISIBLE)
        }
        EventCollector.getInstance().onViewClicked(view)
    }

    /**
     * Each reveal reports exposure for the mute and listen-all buttons and starts the 3-second
     * auto-hide.
     */
    private fun setControlsVisible(visible: Boolean) {
        if (visible) {
            reportMuteExposure()
            reportMoreExposure()
        }
        controlBar.visibility = if (visible) VISIBLE else GONE
        if (visible) {
            scheduleHide()
        } else {
            cancelHide()
        }
    }

    fun setGradientHidden(hidden: Boolean) {
        gradientHidden = hidden
        updateGradientVisibility()
    }

    /**
     * Only the top overlay is toggled. It shows when the host allows it, an item is selected and
     * the video is visible.
     */
    private fun updateGradientVisibility() {
        val shouldShow = !gradientHidden && currentItem != null && svipVideoView.visibility == VISIBLE
        topGradient.visibility = if (shouldShow) VISIBLE else GONE
    }

    /**
     * clearSelection sends -1 so no thumbnail stays highlighted.
     */
    private fun updateThumbnailPlaying(playing: Boolean, clearSelection: Boolean = false) {
        val position = if (clearSelection) -1 else currentIndex
        thumbnailAdapter?.setSelectedAndPlaying(position, playing)
    }

    /**
     * showThumbnail chooses cover mode (video, touch area and controls hidden) or video mode (all
     * shown). clearCurrent also forgets the selection. Player errors during pause or rewind are
     * ignored.
     */
    private fun resetPlayback(showThumbnail: Boolean, clearCurrent: Boolean) {
        cancelProgress()
        try {
            svipVideoView.pause()
            svipVideoView.seek(0)
        } catch (_: Throwable) {
        }
        seekBar.progress = 0
        btnPlayPause.setImageResource(R.drawable.icon_svip_detail_hero_play)
        updateThumbnailPlaying(false, clearCurrent)
        if (showThumbnail) {
            ivHeroCover.visibility = VISIBLE
            svipVideoView.visibility = GONE
            touchArea.visibility = GONE
        } else {
            ivHeroCover.visibility = GONE
            svipVideoView.visibility = VISIBLE
            touchArea.visibility = VISIBLE
        }
        updateGradientVisibility()
        setControlsVisible(!showThumbnail)
        if (clearCurrent) {
            currentItem = null
            currentIndex = -1
            thumbnailAdapter?.setSelectedPosition(-1)
        }
    }

    private fun cancelProgress() {
        progressHandler.removeCallbacksAndMessages(null)
    }

    /**
     * With no selection and some items, play the first. If playing, pause. If a selection is
     * paused, resume. With no selection and no items, nothing happens.
     */
    private fun onPlayPauseClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        val player = svipVideoView.player
        if (currentItem == null && items.isNotEmpty()) {
            playItem(items.first())
        } else if (player?.playWhenReady == true) {
            pausePlayback()
        } else if (currentItem != null) {
            resumePlayback()
        }
        EventCollector.getInstance().onViewClicked(view)
    }

    /**
     * The controls stay up because hideControlsIfPlaying skips paused video. Audio focus is left
     * to the listener's not-playing branch.
     */
    private fun pausePlayback() {
        setControlsVisible(true)
        svipVideoView.pause()
        btnPlayPause.setImageResource(R.drawable.icon_svip_detail_hero_play)
        updateThumbnailPlaying(false)
        cancelProgress()
    }

    /**
     * Unmuting while paused requests no focus here; the listener asks for it on the next
     * ready-and-playing state. Muting always drops focus.
     */
    private fun onMuteClick(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        cancelHide()
        isMuted = !isMuted
        reportMuteExposure()
        updateVolume()
        val playing = svipVideoView.player?.playWhenReady == true
        if (!isMuted && playing) {
            requestAudioFocus()
        } else if (isMuted) {
            abandonAudioFocus()
        }
        scheduleHide()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun onListenAllTap(view: View) {
        EventCollector.getInstance().onViewClickedBefore(view)
        // Cancelling and rescheduling restarts the 3-second hide after the tap.
        cancelHide()
        currentItem?.let { onListenAllClick?.invoke(it) }
        scheduleHide()
        EventCollector.getInstance().onViewClicked(view)
    }

    private fun updateVolume() {
        val volume = if (isMuted) 0f else 1f
        svipVideoView.setVolume(volume)
        btnMute.setImageResource(
            if (isMuted) R.drawable.icon_svip_detail_voice_off else R.drawable.icon_svip_detail_voice_on
        )
    }

    /**
     * Asks for transient focus. On API 26+ the request is built once and reused, because
     * abandoning needs the same object. Older versions use the stream-based call, and the flag
     * records whether focus was granted.
     */
    private fun requestAudioFocus() {
        if (audioFocusGranted) {
            return
        }
        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        }
        val manager = audioManager ?: return
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest == null) {
                val attributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build()
                audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(attributes)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build()
            }
            manager.requestAudioFocus(audioFocusRequest!!)
        } else {
            @Suppress("DEPRECATION")
            manager.requestAudioFocus(
                audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
            )
        }
        audioFocusGranted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Does nothing unless focus is held, and passes back the same request or listener used to
     * obtain it.
     */
    private fun abandonAudioFocus() {
        if (!audioFocusGranted) {
            return
        }
        val manager = audioManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.let { manager.abandonAudioFocusRequest(it) }
        } else {
            @Suppress("DEPRECATION")
            manager.abandonAudioFocus(audioFocusListener)
        }
        audioFocusGranted = false
    }

    /**
     * Permanent or transient loss pauses. Gain resumes only if a selected video is on screen, and
     * other changes are ignored.
     */
    private fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                pausePlayback()
            }

            AudioManager.AUDIOFOCUS_GAIN -> {
                if (currentItem != null && svipVideoView.visibility == VISIBLE) {
                    resumePlayback()
                }
            }
        }
    }

    private fun resumePlayback() {
        ivHeroCover.visibility = GONE
        svipVideoView.visibility = VISIBLE
        touchArea.visibility = VISIBLE
        updateGradientVisibility()
        setControlsVisible(true)
        // Without a selection this starts the first item instead of resuming.
        if (currentItem == null && items.isNotEmpty()) {
            playItem(items.first())
            return
        }
        svipVideoView.play()
        btnPlayPause.setImageResource(R.drawable.icon_svip_detail_hero_pause)
        updateThumbnailPlaying(true)
        updateVolume()
        startProgressUpdates()
    }

    /**
     * Tapping the item already at 500 ms or later is ignored, e.g. its own thumbnail at 12 s.
     * Under 500 ms it restarts. The thumbnail is marked selected but not playing until the
     * listener reports ready.
     */
    fun playItem(item: HighlightVideoView) {
        val index = items.indexOf(item)
        if (index == currentIndex && svipVideoView.currentPosition() >= 500) {
            return
        }
        currentItem = item
        currentIndex = index
        thumbnailAdapter?.setSelectedAndPlaying(index, false)
        ivHeroCover.visibility = GONE
        svipVideoView.visibility = VISIBLE
        touchArea.visibility = VISIBLE
        updateGradientVisibility()
        setControlsVisible(true)
        seekBar.progress = 0
        btnPlayPause.setImageResource(R.drawable.icon_svip_detail_hero_pause)
        // Repeat is off so the player reaches the ended state and the listener can move to the
        // next item.
        svipVideoView.setRepeatMode(Player.REPEAT_MODE_OFF)
        svipVideoView.prepareAndPlay(item.videoUrl, if (isMuted) 0f else 1f)
        startProgressUpdates()
        // A null URL or episode is reported as an empty string.
        PlaybackTracker.onPlayItem(
            item.videoUrl ?: "",
            mediaId,
            mediaType,
            "" + (item.episode ?: ""),
            source
        )
    }

    private fun onPlayError() {
        abandonAudioFocus()
        // Returns to the cover but keeps the selection, so play retries the same item.
        resetPlayback(showThumbnail = true, clearCurrent = false)
        Toast.makeText(context, "视频播放失败", Toast.LENGTH_SHORT).show()
        PlaybackTracker.onPlayError()
    }

    /**
     * The local currentItem shadows the field and is null when currentIndex is -1. mediaType 2
     * maps to 1 and any other value to 0, btn_type is 0 when muted and 1 otherwise, and section
     * defaults to "0".
     */
    private fun reportMuteExposure() {
        val exposureReporter = ExposureReporter.getInstance()
        val currentItem = items.getOrNull(currentIndex)
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["lr_media_id"] = mediaId
        paramsMap["lr_media_type"] = if (mediaType == 2) 1 else 0
        paramsMap["btn_type"] = if (isMuted) 0 else 1
        paramsMap["section"] = currentItem?.episode ?: "0"
        paramsMap["url"] = currentItem?.videoUrl ?: ""
        exposureReporter.reportElement(btnMute, "mute_button", btnMute.hashCode(), paramsMap)
    }

    /**
     * Sends the same fields as the mute report, without the button state.
     */
    private fun reportMoreExposure() {
        val exposureReporter = ExposureReporter.getInstance()
        val currentItem = items.getOrNull(currentIndex)
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["lr_media_id"] = mediaId
        paramsMap["lr_media_type"] = if (mediaType == 2) 1 else 0
        paramsMap["section"] = currentItem?.episode ?: "0"
        paramsMap["url"] = currentItem?.videoUrl ?: ""
        exposureReporter.reportElement(btnListenAll, "more_button", btnListenAll.hashCode(), paramsMap)
    }
}
