/*
 * Hosts an ExoPlayer PlayerView that draws video for a controller from PlayerManager, and is its
 * own LifecycleOwner so LiveData progress and state updates reach the IVideoPlayerNotify only
 * while it is attached and visible. Attaching binds the controller, sets the registry to CREATED
 * and starts observing. Visibility callbacks move the registry between CREATED and RESUMED.
 * Detaching sets DESTROYED and then either hands the controller back to PlayerManager or destroys
 * it, depending on keepController. Each setPlayer call installs a video listener that picks zoom
 * or fit scaling from the video's aspect ratio.
 */
package dalsanex.ixrovik.shortvideo2.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.video.VideoListener
import kotlin.jvm.JvmOverloads

class WebtoonDramaExoVideoView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : PlayerView(context, attributeSet, defStyleAttrs), LifecycleOwner {

    /**
     * Receives the events forwarded by observe(); the state passed to onPlayerStateChange can be
     * null.
     */
    interface IVideoPlayerNotify {
        fun onProgress()
        fun onPlayerStateChange(playerState: Int?)
    }

    /**
     * Taken from PlayerManager at construction and on re-attach, and otherwise replaced only by updateKeep.
     */
    var playController: PlayerController2<VideoPlayItem<*>> =
        PlayerManager.obtainController(
            AppContextHolder.provide()
        )
        private set

    private var videoPlayerNotify: IVideoPlayerNotify? = null

    private val registry = LifecycleRegistry(this)

    /**
     * Chooses the teardown path in onDetachedFromWindow, makes release() do nothing when true, and
     * gates the controller switch in updateKeep.
     */
    private var keepController = false // 是否保留controller

    private var videoListener: VideoListener? = null

    init {
        Logger2.log("WebtoonDramaExoVideoView初始化 hashcode=${playController.hashCode()}")

        setupRoundedCorners() // 在初始化时启用圆角
    }

    private var cornerRadius: Float = 0f // 默认无圆角

    /**
     * 设置圆角半径（单位：px）
     */
    fun setCornerRadius(radius: Float) {
        this.cornerRadius = radius
        // Makes the outline provider run again so the new radius takes effect; without it the old
        // clip shape stays until the view next recomputes its outline.
        invalidateOutline()
    }

    /**
     * 设置圆角半径（单位：dp，自动转px）
     */
    fun setCornerRadiusDp(radiusDp: Float) {
        // For example, 8 dp on a screen with density 2.75 becomes 22 px.
        setCornerRadius(radiusDp * context.resources.displayMetrics.density)
    }

    /**
     * 初始化圆角效果
     */
    private fun setupRoundedCorners() {
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // cornerRadius is read on every call, so a radius set later applies once
                // invalidateOutline runs.
                if (cornerRadius > 0) {
                    outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
                } else {
                    outline.setRect(0, 0, view.width, view.height)
                }
            }
        }
    }

    fun canKeepPlayController(keep: Boolean) {
        keepController = keep
        Logger2.log("设置播放器保留controller：${keepController}")
    }

    /**
     * 观察回调，根据自身生命周期
     */
    fun observe() {
        // 播放进度监听
        PlayerManager.progressData().observe(this) {
            videoPlayerNotify?.onProgress()
        }

        // 播放器状态监听
        PlayerManager.stateData().observe(this) { state ->
            Logger2.log("webtoon sendPlayerStateChange playerState=$state")
            videoPlayerNotify?.onPlayerStateChange(state)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // After a detach the old controller was recycled or destroyed, so a fresh one is taken
        // before binding.
        if (registry.currentState == Lifecycle.State.DESTROYED) {
            playController = PlayerManager.obtainController(AppContextHolder.provide())
        }
        bindVideoViewToPlayer()
        registry.currentState = Lifecycle.State.CREATED
        // Runs after the state leaves DESTROYED, because LiveData ignores observers whose owner is
        // already DESTROYED.
        observe()
        Logger2.log("视频播放器页面attach onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Moving to DESTROYED also removes the LiveData observers added in observe().
        registry.currentState = Lifecycle.State.DESTROYED
        // When keeping, the surface is cleared and the controller goes back to PlayerManager for
        // reuse; otherwise it is destroyed outright.
        if (keepController) {
            playController.clearVideoSurface()
            PlayerManager.recycle(playController)
        } else {
            playController.destroy(false)
        }
        Logger2.log("视频播放器页面销毁 keepController=$keepController")
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Only CREATED to RESUMED and RESUMED to CREATED are handled, with events sent in step
        // order; a DESTROYED registry after detach is left untouched, and repeated calls in the
        // same direction do nothing.
        if (isVisible && registry.currentState == Lifecycle.State.CREATED) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        } else if (!isVisible && registry.currentState == Lifecycle.State.RESUMED) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Same rule as onVisibilityAggregated, so whichever callback arrives first changes the
        // state and the other finds nothing to do.
        if (visibility == View.VISIBLE && registry.currentState == Lifecycle.State.CREATED) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        } else if (visibility != View.VISIBLE && registry.currentState == Lifecycle.State.RESUMED) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }

    fun release() {
        // A kept controller is not released, so it stays usable for reuse.
        if (!keepController) {
            playController.release()
        }
    }

    override fun setPlayer(player: Player?) {
        // The listener has to come off the old player before super replaces it, since getPlayer()
        // returns the new player afterwards.
        videoListener?.let { getPlayer()?.videoComponent?.removeVideoListener(it) }
        super.setPlayer(player)
        // The previous listener is removed and a new listener is added on every setPlayer call.
        videoListener = object : VideoListener {
            override fun onVideoSizeChanged(
                width: Int,
                height: Int,
                unappliedRotationDegrees: Int,
                pixelWidthHeightRatio: Float
            ) {
                // For example, 720x1280 with pixel ratio 1 gives 0.5625, below 0.6, so ZOOM fills
                // the view; 1920x1080 gives about 1.78 and uses FIT. A zero width or height counts
                // as 1 and uses FIT.
                val videoAspectRatio =
                    if (height == 0 || width == 0) 1f else (width * pixelWidthHeightRatio) / height

                if (videoAspectRatio > 0 && videoAspectRatio < 0.6f) {
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                } else {
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
                Logger2.log("onVideoSizeChanged videoAspectRatio=$videoAspectRatio width=$width height=$height pixelWidthHeightRatio=$pixelWidthHeightRatio")
            }

            override fun onRenderedFirstFrame() {
                Logger2.log("onRenderedFirstFrame ")
            }
        }.also { player?.videoComponent?.addVideoListener(it) }
    }

    fun updateKeep(keep: Boolean) {
        keepController = keep
        // Nothing changes except keepController when PlayerManager has no current controller.
        PlayerManager.currentController()?.let { newController ->
            Logger2.log("updateKeep keepController=$keepController getCurrPlayerState=${playController.playerState()}")
            // The view switches only when keeping and when the manager's current controller is not
            // IDLE. The old controller, if it differs, is released before the view rebinds to the new one.
            if (keepController && newController.playerState() != Player.STATE_IDLE) {
                if (newController !== playController) {
                    playController.release()
                }
                playController = newController
                newController.bindPlayerView(this)
            }
            Logger2.log("updateKeep hashcode=${playController.hashCode()} it.hashcode=${newController.hashCode()}")
        }
    }

    /**
     * 将控制器绑定到视图上
     */
    fun bindVideoViewToPlayer() {
        playController.bindPlayerView(this)
    }

    /**
     * These getters query whatever controller is current, so their values follow a switch made by
     * updateKeep or a re-attach.
     */
    val playMode: Int
        get() = playController.playMode()

    val playPos: Long
        get() = playController.position()

    val duration: Long
        get() = playController.duration

    fun initVideoPlayerNotify(videoPlayerNotify: IVideoPlayerNotify?) {
        this.videoPlayerNotify = videoPlayerNotify
    }

    fun seek(pos: Long) {
        playController.seek(pos)
    }

    /**
     * pos is the index in list where playback starts, the first item by default.
     */
    fun play(list: List<VideoPlayItem<VideoItem>>, pos: Int = 0) {
        playController.playList(list, pos)
    }

    fun playOrPause() {
        playController.togglePlay()
    }

    fun pause() {
        playController.pause()
    }

    fun next() {
        playController.playNext(false)
    }

    fun pre() {
        playController.playPrevious()
    }

    fun speed(speed: Float) {
        playController.setSpeed(speed)
    }

    /**
     * The returned registry is driven only by the attach, detach and visibility callbacks in this
     * view.
     */
    override fun getLifecycle(): Lifecycle {
        return registry
    }

    fun setPlayList(mutableList: List<VideoPlayItem<VideoItem>>) {
        playController.setPlayList(mutableList)
    }

    fun setPlayMode(playMode: Int): Unit {
        playController.setPlayMode(playMode)
    }

    fun prepareAndPlay(newIndex: Int) {
        playController.prepareAndPlay(newIndex)
    }

}
