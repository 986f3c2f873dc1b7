/*
 * Picks how the player's video fills the view by comparing the video's aspect ratio with the
 * view's, and re-runs layout when that choice or the view changes. Size events from the player
 * reach VideoSizeListener, which passes them to onVideoSizeChanged; that call and onSizeChanged
 * both lead into updateResizeMode. updateResizeMode chooses ZOOM or FIT and stores the choice in
 * curSizeMode, which refreshPlayerLayoutInternal applies again later. The listener is moved
 * between players in setPlayer, added again on attach and removed on detach, so it stays on the
 * current player. Work that touches views is moved onto the main thread first.
 */
package dalsanex.ixrovik.shortvideo2.view

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import dalsanex.ixrovik.shortvideo2.R
import dalsanex.ixrovik.shortvideo2.utils.AppInitializer
import dalsanex.ixrovik.shortvideo2.utils.CoverTarget
import dalsanex.ixrovik.shortvideo2.utils.Logger
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.widget.round.RoundLinearLayout
import callback.NoArgAction
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoSize
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads
import logging.LogConfig
import logging.LogFactory

/**
 * 播放器
 */
class VideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr) {

    var ivPlay: ImageView? = null
    var llRotateBtn: RoundLinearLayout? = null
    var flFrame: AspectRatioFrameLayout? = null
    /**
     * Holds the last mode chosen by updateResizeMode, so a later layout refresh applies the same
     * mode again.
     */
    var curSizeMode: Int = 0
    /**
     * One-shot flags. When one is true and the next update picks its mode (ZOOM for smallToBigger,
     * FIT for biggerToSmall), it is cleared and one refresh is scheduled 100 ms later.
     */
    var smallToBigger: Boolean = false
    var biggerToSmall: Boolean = false
    /**
     * A value of 1 makes the rotate button ask for landscape; any other value asks for portrait.
     */
    var screenOrientation = 1
    var onFirstFrameRendered: NoArgAction<Unit>? = null
    
    /**
     * Video size from the last size event; zero means unknown, and the ratio then falls back to 1.
     */
    private var mVideoWidth = 0
    private var mVideoHeight = 0
    private var mPixelWidthHeightRatio = 1f
    
    /**
     * Stays null in edit mode, so every listener add and remove is skipped in layout previews.
     */
    var videoSize: VideoSizeListener? = null
    /**
     * One shared instance, so removeCallbacks can cancel a pending delayed refresh before a new
     * one is posted.
     */
    private val refreshLayoutRunnable = Runnable { refreshPlayerLayoutInternal("delayed") }

    init {
        if (!isInEditMode) {
            videoSize = VideoSizeListener(WeakReference(this))
        }
    }

    /**
     * Does nothing while detached, so posted or delayed passes that arrive after detach are
     * dropped.
     */
    private fun refreshPlayerLayoutInternal(reason: String) {
        if (!isAttachedToWindow) return
        
        // 1. 同步 Resize 模式
        setResizeMode(curSizeMode)

        // 2. 清除可能干扰布局的残留状态
        resetRenderState(this)
        resetRenderState(flFrame)
        resetRenderState(videoSurfaceView)

        // 3. 触发布局重绘
        flFrame?.requestLayout()
        videoSurfaceView?.requestLayout()
        
        Logger.log("refreshPlayerLayout reason=$reason " +
                "width=$width height=$height " +
                "surfaceWidth=${videoSurfaceView?.width} surfaceHeight=${videoSurfaceView?.height}")
    }

    /**
     * Puts back full opacity, no offset and no scale, so leftover animation state does not distort
     * the measured surface.
     */
    private fun resetRenderState(view: android.view.View?) {
        if (view == null) return
        view.alpha = 1f
        view.translationX = 0f
        view.translationY = 0f
        view.scaleX = 1f
        view.scaleY = 1f
        view.requestLayout()
        view.invalidate()
    }

    private fun updateResizeMode() {
        // This reads and sets view state, so a call from another thread is posted to the main
        // thread and runs there.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            post { updateResizeMode() }
            return
        }

        // 计算视频本身的宽高比
        val videoRatio = if (mVideoHeight == 0 || mVideoWidth == 0) {
            1f
        } else {
            mVideoWidth * mPixelWidthHeightRatio / mVideoHeight
        }
        
        // 计算容器的宽高比
        val viewRatio = if (height == 0 || width == 0) {
            1f
        } else {
            width.toFloat() / height
        }

        // 临界值判定：视频宽/高 < 0.6
        // 竖屏通常是 9:16 (0.5625)，横屏是 16:9 (1.77)
        if (videoRatio > 0 && videoRatio < 0.6f && viewRatio < 0.6f) {
            // 视频是竖屏，且容器也是竖屏，使用 ZOOM 填满容器，裁剪多余部分
            setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
            curSizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            if (smallToBigger) {
                smallToBigger = false
                removeCallbacks(refreshLayoutRunnable)
                postDelayed(refreshLayoutRunnable, 100)
            }
        } else {
            // 其他情况使用 FIT，保证视频内容完整
            setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            curSizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            if (biggerToSmall) {
                biggerToSmall = false
                removeCallbacks(refreshLayoutRunnable)
                postDelayed(refreshLayoutRunnable, 100)
            }
        }
        Logger.log("updateResizeMode videoAspectRatio=$videoRatio viewAspectRatio=$viewRatio " +
                "width=$width height=$height")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 确保重新挂载时正确注册监听器
        videoSize?.let {
            player?.removeListener(it)
            player?.addListener(it)
        }
        
        // Posted, so the refresh runs after the current attach pass has finished.
        post {
            refreshPlayerLayout("attached")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels a delayed refresh that is still waiting, and stops size events from reaching a
        // detached view.
        removeCallbacks(refreshLayoutRunnable)
        videoSize?.let { player?.removeListener(it) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Any of these stays null if the inflated layout lacks the id, so all later uses are
        // null-safe.
        ivPlay = findViewById(R.id.iv_play)
        llRotateBtn = findViewById(R.id.ll_rotate)
        flFrame = findViewById(R.id.exo_content_frame)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateResizeMode()
    }

    fun onVideoSizeChanged(width: Int, height: Int, pixelWidthHeightRatio: Float) {
        mVideoWidth = width
        mVideoHeight = height
        mPixelWidthHeightRatio = pixelWidthHeightRatio
        updateResizeMode()
    }

    fun refreshPlayerLayout(reason: String = "manual") {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            post { refreshPlayerLayout(reason) }
            return
        }
        // The passes below replace any delayed refresh, so the pending one is dropped first.
        removeCallbacks(refreshLayoutRunnable)
        // 立即刷新一次，再在 post 和下一动画帧各刷新一次
        refreshPlayerLayoutInternal(reason)
        // Later passes catch sizes that change after this frame: one after queued messages, one on
        // the next animation frame.
        post { refreshPlayerLayoutInternal("${reason}_post") }
        postOnAnimation { refreshPlayerLayoutInternal("${reason}_anim") }
    }

    fun setCover(cover: String, position: Int) {
        // Cancels any earlier Glide load on the shutter cover view before starting the new cover
        // load.
        Glide.with(context).clear(findViewById<View>(R.id.exo_shutter_cover))
        Glide.with(context).asBitmap().load(cover).into(CoverTarget(this, position))
    }

    override fun setPlayer(player: Player?) {
        val oldPlayer = getPlayer()
        // The listener moves only when the player really changes, so setting the same player again
        // never adds it twice.
        if (oldPlayer != null && oldPlayer != player && videoSize != null) {
            oldPlayer.removeListener(videoSize!!)
        }
        super.setPlayer(player)
        if (player != null && oldPlayer != player && videoSize != null) {
            player.addListener(videoSize!!)
        }
    }

    fun setRotateBtn() {
        llRotateBtn?.visibility = View.VISIBLE
        llRotateBtn?.setOnClickListener {
            // The orientation request sits between the collector's before-click and after-click
            // calls.
            EventCollector.getInstance().onViewClickedBefore(it)
            val context = it.context
            (context as? Activity)?.requestedOrientation = 
                if (screenOrientation == 1) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE 
                else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            EventCollector.getInstance().onViewClicked(it)
        }
    }

    
    /**
     * Keeps only a weak reference to the view, so the player's listener list does not keep the
     * view reachable.
     */
    class VideoSizeListener(val ref: WeakReference<VideoPlayerView>) : Player.Listener {

        /**
         * Notifies both global managers first; exceptions from the view's callback are caught so
         * they never reach the player's listener dispatch.
         */
        override fun onRenderedFirstFrame() {
            LogFactory.get(LogConfig.DEFAULT).d("LrVideo===", "播放器页第一帧渲染")
            AppInitializer.onFirstFrameRendered()
            PlayerManager.onFirstFrameRendered()
            try {
                ref.get()?.onFirstFrameRendered?.invoke()
            } catch (t: Throwable) {
                // 回调异常不影响播放
            }
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            LogFactory.get(LogConfig.DEFAULT).d("LrVideo===", "播放器页页面重新计算尺寸")
            // Does nothing once the view has been collected.
            ref.get()?.onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.pixelWidthHeightRatio)
        }
    }

    companion object {
        const val VIDEO_PLAYER_CRITICAL_PROPORTIONS = 0.5625f // 9:16 = 0.5625
    }
}
