/*
 * Shows a floating two-row lyric overlay with a toolbar that is normally hidden, and drives
 * playback through PlayerManager's controller. Outside code calls attachWindow to hand over the
 * FloatWindow and load the saved lock state. It then feeds lyrics through updateLrc and
 * updateLrcProgress, and play state through updatePlayState. Touches on the container and both
 * lyric rows go to one listener: a tap toggles the toolbar, and a drag moves the window
 * vertically. Lock state is kept in sync with FloatLrcController. Four parameter maps are handed
 * to ExposureReporter once and then updated in place as the media or button state changes.
 */
package dalsanex.ixrovik.listen.mediaplayer.floatlrc

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import dalsanex.ixrovik.analytic.tme.model.lr.page.LrPageInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.childrenradio.ui.activity.ChildrenRadioPlayerActivity
import dalsanex.ixrovik.listen.mediaplayer.ai.model.DoubleLrcData
import dalsanex.ixrovik.listen.mediaplayer.ui.activity.MediaPlayerActivity
import dalsanex.ixrovik.listen.musicradio.ui.activity.MusicRadioPlayerActivity
import dalsanex.ixrovik.pro.R

import logging.LogConfig
import logging.LogFactory

import com.tencent.qqlive.module.videoreport.collect.EventCollector

import report.ExposureReporter

import kotlin.math.abs

import stat.SeekStat

import floatwindow.FloatWindow

import player.PlayerManager

class FloatLrcView(context: Context) : LinearLayout(context) {

    /**
     * This init block must come before the property initializers, because Kotlin runs them in
     * declaration order; the findViewById calls below only find the children once the layout has
     * been inflated into this view.
     */
    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_float_lrc_view, this, true)
    }

    private val rootLayout: View = findViewById(R.id.layout_root)
    private val topLrcText: FloatLrcTextView = findViewById(R.id.tv_lrc_text_top)
    private val bottomLrcText: FloatLrcTextView = findViewById(R.id.tv_lrc_text_bottom)

    private val toolbarTop: View = findViewById(R.id.layout_toolbar_top)
    private val toolbarBottom: View = findViewById(R.id.layout_toolbar_bottom)
    private val logoButton: ImageView = findViewById(R.id.btn_logo)
    private val lockButton: ImageView = findViewById(R.id.btn_lock)
    private val closeButton: ImageView = findViewById(R.id.btn_close)
    private val rewindButton: TextView = findViewById(R.id.btn_rewind)
    private val prevButton: ImageView = findViewById(R.id.btn_prev)
    private val playPauseButton: ImageView = findViewById(R.id.btn_play_pause)
    private val nextButton: ImageView = findViewById(R.id.btn_next)
    private val forwardButton: TextView = findViewById(R.id.btn_forward)

    /**
     * Derives the drag threshold from the system paging slop, clamped to 5..12. For example, a
     * slop of 32 gives 8, a slop of 16 gives 4 and is raised to 5, and a slop of 64 gives 16 and
     * is capped at 12.
     */
    private val touchSlop = (ViewConfiguration.get(context).scaledPagingTouchSlop / 4).coerceIn(5, 12)

    /**
     * Uses INVISIBLE rather than GONE so that the toolbars keep their space and the lyric rows do
     * not shift when the toolbar toggles; the root gets a tinted background only while the toolbar
     * is shown.
     */
    private fun setToolbarVisible(visible: Boolean) {
        val toolbarVisibility = if (visible) View.VISIBLE else View.INVISIBLE
        toolbarTop.visibility = toolbarVisibility
        toolbarBottom.visibility = toolbarVisibility
        rootLayout.setBackgroundColor(if (visible) 0x66000000.toInt() else 0x0)
    }

    var onLockStateChangedListener: ((Boolean) -> Unit)? = null
    var onCloseClickListener: (() -> Unit)? = null

    /**
     * Holds the last playing flag passed to updatePlayState; it starts as null so that the first
     * call always sets the icon.
     */
    private var lastLockState: Boolean? = null
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance is needed so that removeCallbacks can find and cancel a pending
     * hide.
     */
    private val hideToolbarRunnable = Runnable { hideToolbar() }

    /**
     * These maps are bound to buttons in bindReportElements; refreshMediaParams, updatePlayState
     * and the lock methods change their entries later.
     */
    private val forwardBackParams = mutableMapOf<String, Any?>()
    private val sectionParams = mutableMapOf<String, Any?>()
    private val playParams = mutableMapOf<String, Any?>()
    private val lockParams = mutableMapOf<String, Any?>()

    /**
     * Points to the row that receives progress updates; when it is null, updateLrcProgress does
     * nothing.
     */
    private var currentLrcText: FloatLrcTextView? = topLrcText
    private var isDragging = false
    /**
     * Raw screen Y from the previous applied move, so that each move shifts the window by the step
     * since the last one rather than by the total distance.
     */
    private var lastRawY = 0f
    private var locked: Boolean = false
    private var window: FloatWindow? = null

    init {
        // --- 设置按钮点击监听 ---
        lockButton.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            scheduleAutoHide()
            lockFloatLrc()
            EventCollector.getInstance().onViewClicked(view)
        }
        logoButton.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            LogFactory.getLogger(LogConfig.DEFAULT).d("FLOAT_LRC_TAG", "[FloatLrcView] 用户点击了 logo，准备拉起播放器")
            openPlayerActivity()
            EventCollector.getInstance().onViewClicked(view)
        }
        closeButton.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            LogFactory.getLogger(LogConfig.DEFAULT).d("FLOAT_LRC_TAG", "[FloatLrcView] 用户点击了关闭按钮")
            onCloseClickListener?.invoke()
            EventCollector.getInstance().onViewClicked(view)
        }
        rewindButton.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            scheduleAutoHide()
            val player = PlayerManager.getInstance().getPlayerController()
            // Seeks only when there is a current item and the player is paused or playing; the
            // offset is not clamped here, so a position of 10000 passes -5000 to seek.
            if (player != null && player.getCurrentMusic() != null && (player.isPaused() || player.isPlaying())) {
                SeekStat.report(AppContextHolder.getContext(), 0)
                player.seek(player.getCurrentPosition() - 15000)
            }
            EventCollector.getInstance().onViewClicked(view)
        }
        prevButton.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            scheduleAutoHide()
            PlayerManager.getInstance().getPlayerController()?.playPrevious()
            EventCollector.getInstance().onViewClicked(view)
        }
        playPauseButton.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            scheduleAutoHide()
            PlayerManager.getInstance().getPlayerController()?.playOrPause()
            EventCollector.getInstance().onViewClicked(view)
        }
        nextButton.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            scheduleAutoHide()
            PlayerManager.getInstance().getPlayerController()?.playNext(false)
            EventCollector.getInstance().onViewClicked(view)
        }
        forwardButton.setOnClickListener { view ->
            EventCollector.getInstance().onViewClickedBefore(view)
            scheduleAutoHide()
            val player = PlayerManager.getInstance().getPlayerController()
            if (player != null && player.getCurrentMusic() != null && (player.isPaused() || player.isPlaying())) {
                SeekStat.report(AppContextHolder.getContext(), 1)
                player.seek(player.getCurrentPosition() + 15000)
            }
            EventCollector.getInstance().onViewClicked(view)
        }

        // --- 设置容器拖拽、点击、滑动事件 ---
        val touchListener = createTouchListener()
        // All three views share this listener, so the captured start coordinates in
        // createTouchListener are shared across them.
        this.setOnTouchListener(touchListener)
        topLrcText.setOnTouchListener(touchListener)
        bottomLrcText.setOnTouchListener(touchListener)

        // 默认隐藏控件栏
        setToolbarVisible(false)

        ExposureReporter.pageReporter().registerPage(LrPageInfo(rootLayout, "t6"))

        // 绑定曝光/点击上报
        bindReportElements()
    }

    /**
     * Restarts the 5000 ms hide timer whatever the lock or toolbar state is, removing any pending
     * hide first so that only one is queued.
     */
    fun postAutoHide() {
        handler.removeCallbacks(hideToolbarRunnable)
        handler.postDelayed(hideToolbarRunnable, 5000L)
    }

    /**
     * Extends the hide timer only while the overlay is unlocked and the toolbar is showing, so
     * that any interaction keeps the toolbar up, and a hidden or locked toolbar gets no timer.
     */
    fun scheduleAutoHide() {
        if (!locked && isToolbarVisible()) {
            handler.removeCallbacks(hideToolbarRunnable)
            handler.postDelayed(hideToolbarRunnable, 5000L)
        }
    }

    /**
     * Copies media type and id only when refreshMediaParams has stored them; with nothing playing,
     * the event carries just lr_src_id.
     */
    fun reportCommonEvent() {
        val map = mutableMapOf<String, Any?>()
        map["lr_src_id"] = "12"
        // 如果 forwardBackParams 中有媒体信息，带上它们
        if (forwardBackParams.containsKey("lr_media_type")) {
            map["lr_media_type"] = forwardBackParams["lr_media_type"]
        }
        if (forwardBackParams.containsKey("lr_media_id")) {
            map["lr_media_id"] = forwardBackParams["lr_media_id"]
        }
        ExposureReporter.eventReporter().reportEvent(12, map as MutableMap<String, Any>?)
        LogFactory.getLogger(LogConfig.DEFAULT).d("FLOAT_LRC_TAG", "[FloatLrcView] 上报 lr_common_event，lr_src_id=12，参数=$map")
    }

    /**
     * Must be called before dragging or locking has any effect on the window, since those calls go
     * through the nullable window field. A locked state read here leaves the toolbar hidden; an
     * unlocked one restores the interactive window flags and arms the hide timer.
     */
    fun attachWindow(window: FloatWindow) {
        this.window = window

        locked = FloatLrcController.isLocked()

        // 根据 locked 状态设置工具栏与窗口交互
        if (locked) {
            alpha =1f
            setToolbarVisible(false)
        } else {
            alpha =1f
            this.window?.updateWindowFlags(40)
            postAutoHide()
        }

        // Refreshes the media params first so that the event reported next carries the current
        // item.
        refreshMediaParams()
        reportCommonEvent()
    }

    /**
     * Rewind and forward share forwardBackParams, and prev and next share sectionParams; only the
     * fixed lr_btn_type entry tells each pair apart.
     */
    fun bindReportElements() {
        ExposureReporter.elementReporter().bindElement(playPauseButton, "play_switch_button", -1785470128, null)
        ExposureReporter.elementReporter().bindElementParams(playPauseButton, playParams)

        ExposureReporter.elementReporter().bindElement(rewindButton, "forward_back_button", -2145039008,
            mapOf("lr_btn_type" to 0))
        ExposureReporter.elementReporter().bindElementParams(rewindButton, forwardBackParams)

        ExposureReporter.elementReporter().bindElement(forwardButton, "forward_back_button", 445236928,
            mapOf("lr_btn_type" to 1))
        ExposureReporter.elementReporter().bindElementParams(forwardButton, forwardBackParams)

        ExposureReporter.elementReporter().bindElement(prevButton, "section_switch_button", 618948632,
            mapOf("lr_btn_type" to 0))
        ExposureReporter.elementReporter().bindElementParams(prevButton, sectionParams)

        ExposureReporter.elementReporter().bindElement(nextButton, "section_switch_button", 618877144,
            mapOf("lr_btn_type" to 1))
        ExposureReporter.elementReporter().bindElementParams(nextButton, sectionParams)

        ExposureReporter.elementReporter().bindElement(lockButton, "lock_button", 618826512, null)
        ExposureReporter.elementReporter().bindElementParams(lockButton, lockParams)

        ExposureReporter.elementReporter().bindElement(logoButton, "icon_button", 618725982, null)
        ExposureReporter.elementReporter().bindElement(closeButton, "close_button", 1995363507, null)
    }

    /**
     * Returns early if already locked, so repeated taps do not re-toast or re-notify. The pending
     * hide is cancelled before the toolbar is hidden, and the state is persisted through
     * FloatLrcController before the listener is told.
     */
    fun lockFloatLrc() {
        if (locked) return
        locked = true
        cancelAutoHide()
        // 隐藏工具栏与控制区，恢复为纯透明并可点击穿透
        setToolbarVisible(false)
        window?.updateWindowFlags(56)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            setAlpha(1f)
        }
        FloatLrcController.setLocked(true)
        onLockStateChangedListener?.invoke(true)
        lockParams["lr_btn_type"]  = 1
        ToastUtil.showToast("桌面字幕已锁定，可进入app【设置-播放设置-桌面字幕锁定】进行解锁")
    }

    /**
     * Reverses lockFloatLrc in mirror order, showing the toolbar and arming the hide timer so that
     * controls are visible at once after unlocking.
     */
    fun unlockFloatLrc() {
        if (!locked) return
        locked = false
        setAlpha(1f)
        window?.updateWindowFlags(40)
        showToolbar()
        postAutoHide()
        FloatLrcController.setLocked(false)
        onLockStateChangedListener?.invoke(false)
        lockParams["lr_btn_type"]  = 2
    }

    /**
     * Clears forwardBackParams and sectionParams completely when nothing playable is loaded, but
     * removes only the media keys from playParams, so its lr_btn_type survives.
     */
    fun refreshMediaParams() {
        val player = PlayerManager.getInstance().getPlayerController()
        val currentMusic = player?.getCurrentMusic()
        val chapter = currentMusic?.data as? ResourceChapterItem

        if (currentMusic == null || chapter == null) {
            forwardBackParams.clear()
            sectionParams.clear()
            playParams.remove("lr_media_type")
            playParams.remove("lr_media_id")
            return
        }

        // Radio types win over parentType. A music-radio item gets 6 with musicRadioSongId;
        // otherwise parentType 2 gets 1, and anything else gets 0, both with parentId.
        val mediaType = when {
            currentMusic.isMusicRadioType || currentMusic.isNewMusicRadioType -> 6
            chapter.parentType == 2 -> 1
            else -> 0
        }

        val mediaId = if (currentMusic.isMusicRadioType || currentMusic.isNewMusicRadioType) {
            chapter.musicRadioSongId
        } else {
            chapter.parentId
        }

        forwardBackParams["lr_media_type"] = mediaType
        forwardBackParams["lr_media_id"] = mediaId
        sectionParams["lr_media_type"] = mediaType
        sectionParams["lr_media_id"] = mediaId
        playParams["lr_media_type"] = mediaType
        playParams["lr_media_id"] = mediaId
    }

    /**
     * 更新双行歌词显示
     * 偶数句显示在上面一行，奇数句显示在下面一行
     */
    fun updateLrc(data: DoubleLrcData?, topText: String? = null, bottomText: String? = null) {
        // With no lyric data, both rows show the given plain text without highlight, and clearing
        // currentLrcText stops progress updates.
        if (data == null) {
            currentLrcText = null
            topLrcText.setLrcInfo(null, false, topText ?: "")
            bottomLrcText.setLrcInfo(null, false, bottomText ?: "")
            return
        }

        // Parity picks the row. Index 4 puts the current line on top and the next line below;
        // index 5 puts the current line below and the next on top, so the upcoming line already
        // sits on the row it will occupy.
        val isTopSentence = data.index % 2 == 0
        if (isTopSentence) {
            currentLrcText = topLrcText
            topLrcText.setLrcInfo(data.currentLrc, true)
            bottomLrcText.setLrcInfo(data.nextLrc, false)
        } else {
            currentLrcText = bottomLrcText
            bottomLrcText.setLrcInfo(data.currentLrc, true)
            topLrcText.setLrcInfo(data.nextLrc, false)
        }
    }

    /**
     * 更新当前播放进度（用于歌词对齐）
     */
    fun updateLrcProgress(progress: Long) {
        currentLrcText?.updateProgress(progress)
    }

    fun updatePlayState(playing: Boolean) {
        // Skips repeated states so that frequent play-state pushes do not reset the icon each
        // time.
        if (lastLockState == playing) return
        lastLockState = playing
        playPauseButton.setImageResource(
            if (playing) R.drawable.float_lrc_btn_pause
            else R.drawable.float_lrc_btn_play
        )
        // Playing stores 0 and paused stores 1, matching the icon set just above.
        playParams["lr_btn_type"] = if (playing) 0 else 1
    }

    fun showToolbar() {
        setToolbarVisible(true)
    }

    fun hideToolbar() {
        setToolbarVisible(false)
    }

    fun cancelAutoHide() {
        handler.removeCallbacks(hideToolbarRunnable)
    }

    /**
     * Cancels the pending hide so that it does not run against a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAutoHide()
    }

    /**
     * Never intercepts, so children still receive every event; any touch only extends the hide
     * timer.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (!locked) scheduleAutoHide()
        return false
    }

    fun isToolbarVisible() = toolbarTop.visibility == VISIBLE

    /**
     * Start coordinates live in this closure, so each call returns a listener with its own
     * tap/drag state, while isDragging and lastRawY are fields shared by all listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun createTouchListener(): View.OnTouchListener {
        var startRelativeX = 0f
        var startRelativeY = 0f
        var hasMoved = false

        return View.OnTouchListener { v, event ->
            if (locked) return@OnTouchListener false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startRelativeX = event.x
                    startRelativeY = event.y
                    lastRawY = event.rawY
                    hasMoved = false
                    isDragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // The threshold is measured from the down point in the touched view's own
                    // coordinates. Because lastRawY is not updated below the threshold, the first
                    // move past it applies the whole distance since the down event: with lastRawY
                    // at 500 and rawY at 480, deltaY is 20.
                    if (abs(event.x - startRelativeX) > touchSlop || abs(event.y - startRelativeY) > touchSlop) {
                        hasMoved = true
                        isDragging = true
                        val deltaY = lastRawY - event.rawY
                        lastRawY = event.rawY
                        window?.moveBy(deltaY.toInt(), false)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (isDragging) {
                        // The position is only read and logged here; nothing is written back.
                        val savedY = window?.getPositionY() ?: 0
                        LogFactory.getLogger(LogConfig.DEFAULT).d("FLOAT_LRC_TAG", "[FloatLrcView] 用户拖拽结束，保存位置 y=$savedY")
                    }
                    isDragging = false

                    // A tap toggles the toolbar, arming the timer when it is shown; the end of a
                    // drag only extends an already visible toolbar.
                    if (!hasMoved) {
                        if (isToolbarVisible()) {
                            cancelAutoHide()
                            hideToolbar()
                        } else {
                            showToolbar()
                            postAutoHide()
                        }
                    } else {
                        scheduleAutoHide()
                    }
                }
            }
            // Consumes every event while unlocked, so the lyric rows' own click handling does not
            // run.
            true
        }
    }

    /**
     * Does nothing without a current item. The children-radio check comes first, so it wins over
     * the music-radio flags. NEW_TASK is required when the context is not an Activity, and
     * REORDER_TO_FRONT brings an existing instance of the target forward.
     */
    fun openPlayerActivity() {
        val currentMusic = PlayerManager.getInstance().getPlayerController()?.getCurrentMusic()
        if (currentMusic == null) {
            LogFactory.getLogger(LogConfig.DEFAULT).w("FLOAT_LRC_TAG", "[FloatLrcView] 无播放内容，不跳转")
            return
        }

        val activityClass: Class<*> = when {
            currentMusic.isChildrenRadioType -> ChildrenRadioPlayerActivity::class.java
            currentMusic.isMusicRadioType || currentMusic.isNewMusicRadioType -> MusicRadioPlayerActivity::class.java
            else -> MediaPlayerActivity::class.java
        }

        val intent = Intent(context, activityClass).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        }
        context.startActivity(intent)
    }

    companion object

}
