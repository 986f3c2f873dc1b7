/*
 * Binds one VideoItem into a full-screen page of a RecyclerView video stream: it attaches a pooled
 * PlayerController2 to the page's player view, wires the portrait touch controls and the landscape
 * controls, and sends exposure and page reports. The adapter calls bind, then onAttachedToWindow,
 * onDetachedFromWindow and onViewRecycled as the page scrolls. bindPlayer picks a player, attach
 * prepares or resumes it, detach stops a player that is not current, and recycle clears or
 * releases it through VideoPlayerPool. Most decisions compare the player's pool key with the
 * item's data key to tell whether the player already holds this item. Mutable state shared across
 * these calls includes playerController, item, screenOrientation, the attached flag, the
 * loading-overlay flag and the seekbar-tip flag.
 */
package dalsanex.ixrovik.shortvideo2.viewholder

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.ContextUtils
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.utils.setOnSingleClickListener
import dalsanex.ixrovik.mediaplayer.player.PlaybackState
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.R
import dalsanex.ixrovik.shortvideo2.activity.VideoActivity
import dalsanex.ixrovik.shortvideo2.adapter.VideoStreamAdapter
import dalsanex.ixrovik.shortvideo2.databinding.VhVideoBinding
import dalsanex.ixrovik.shortvideo2.databinding.layoutException
import dalsanex.ixrovik.shortvideo2.databinding.layoutLoading
import dalsanex.ixrovik.shortvideo2.databinding.viewLandscapeControl
import dalsanex.ixrovik.shortvideo2.fragment.PlayListFragment
import dalsanex.ixrovik.shortvideo2.fragment.SpeedSettingBottomSheetFragment
import dalsanex.ixrovik.shortvideo2.model.ListenHistory
import dalsanex.ixrovik.shortvideo2.model.VideoDetailInfo
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoPlayError
import dalsanex.ixrovik.shortvideo2.player.VideoPlayerPool
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.player.controller.getPlayItem
import dalsanex.ixrovik.shortvideo2.utils.AdActionHandler
import dalsanex.ixrovik.shortvideo2.utils.AndroidUtils
import dalsanex.ixrovik.shortvideo2.utils.DialogManager
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.LoginGuard
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.shortvideo2.utils.VideoPlayExceptionUiHelper
import dalsanex.ixrovik.shortvideo2.utils.VideoStreamDataManager
import dalsanex.ixrovik.shortvideo2.view.VideoControlView

import comment.CommentPanel
import comment.CommentServiceProvider

import compat.LogCompat

import dialog.CustomDialog
import dialog.DialogAction

import event.CommentDeleteEvent
import event.CommentPushEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import log.LogConfig
import log.LogFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import report.ExposureReporter

import service.ServiceLocator

/**
 * One holder per stream page; actionHandler decides whether the rotate button is hidden and
 * receives the playlist's select and deselect callbacks.
 */
class VideoViewHolder(
    private val binding: VhVideoBinding,
    private val actionHandler: AdActionHandler
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        /**
         * Inflates with attachToParent false because RecyclerView adds the item view to the parent
         * itself.
         */
        fun create(parent: ViewGroup, actionHandler: AdActionHandler): VideoViewHolder {
            val binding = VhVideoBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return VideoViewHolder(binding, actionHandler)
        }
    }

    val TAG = "VideoViewHolder"

    /**
     * Set only by bind; before the first bind it is null, so most methods below exit early or fall
     * back through safe calls.
     */
    var item: VideoItem? = null
    /**
     * Guards EventBus registration so register and unregister each run once; both
     * onDetachedFromWindow and onViewRecycled unregister, and the flag stops the second call.
     */
    var attached = false
    /**
     * Player currently tied to this page: set by bindPlayer, cleared by unbindPlayer, and possibly
     * the same instance PlayerManager reports as the current player.
     */
    var playerController: PlayerController2<VideoPlayItem<*>>? = null
    /**
     * Raised by updateWatchState, read by refreshProgress to schedule seekbarTipRunnable, and
     * lowered when that runnable runs.
     */
    var seekbarTipPending = false
    /**
     * Holds the player's display mode saved before the playlist or comment panel opens; it is put
     * back and cleared once the panel reports a height of 0.
     */
    var pendingSeekPos: Int? = null

    /**
     * Orientation the controls were last laid out for; onDetachedFromWindow stops a player only
     * while the configuration orientation still equals this value.
     */
    var screenOrientation = Configuration.ORIENTATION_PORTRAIT
    /**
     * Called with true when portrait controls are shown and false for landscape, also handed to
     * the landscape control, and dropped on recycle.
     */
    var visibilityListener: ((Boolean) -> Unit)? = null
    /**
     * Only source for updateLoadingProgress, which derives both loading indicators from it.
     */
    var loadingOverlayVisible = false
    /**
     * The helper receives the loading and exception layouts, the retry view and, in order,
     * callbacks that hide the big play icon, pause with play icons, retry, handle a loading
     * timeout, query and dismiss the activity overlay, and show or hide this holder's loading
     * overlay.
     */
    val exceptionUiHelper = VideoPlayExceptionUiHelper(
        itemView,
        binding.layoutLoading.root,
        binding.layoutException.root,
        binding.layoutException.llRetry,
        { binding.viewPlayerArea.ivPlay?.visibility = View.GONE },
        {
            // Pausing and switching both icons together keeps the portrait and landscape controls
            // in step while the exception view is up.
            playerController?.pause()
            binding.viewTouchArea.ivPlayOrPause.setImageResource(R.drawable.ic_play)
            binding.viewLandscapeControl.ivPlayOrPause.setImageResource(R.drawable.ic_play)
        },
        { onExceptionRetryClick() },
        {
            Logger2.log("loading time out.")
            // Marking errorState 2 makes a later bind of the same item show the exception view
            // again, since bind checks for any nonzero errorState.
            item?.errorState = 2
        },
        { (binding.root.context as? VideoActivity)?.isOverlayLoadingVisible() == true },
        { (binding.root.context as? VideoActivity)?.dismissOverlayLoading(true) },
        { showLoadingOverlay() },
        { hideLoadingOverlay() }
    )
    /**
     * Posted with a delay by refreshProgress; clearing the flag here means each pending request
     * shows the tip once.
     */
    val seekbarTipRunnable = Runnable {
        binding.viewTouchArea.showSeekbarTip()
        seekbarTipPending = false
    }

    /**
     * Set as the player view's callback in bind; both checks are needed so a neighbouring page
     * whose player renders first does not record the event or close the activity overlay meant for
     * the selected page.
     */
    fun onFirstFrameRendered() {
        val adapter = getAdapter()
        val currentHolder = adapter != null && bindingAdapterPosition == adapter.selectedPosition
        val currentPlayer = playerController == PlayerManager.getCurrentPlayer()
        if (currentHolder && currentPlayer) {
            reportEvent("first_frame_rendered")
            (binding.root.context as? VideoActivity)?.dismissOverlayLoading()
        }
    }

    /**
     * No-op when no item is bound; events are recorded against the item's episodeId.
     */
    fun reportEvent(eventName: String) {
        val data = item ?: return
        PlayerManager.recordEvent(eventName, data.episodeId)
    }

    /**
     * Reports the collect button with the status inverted from isCollectioned: a value of 1
     * reports lr_collect_status 0, anything else reports 1; the element is keyed by the item's
     * hashCode.
     */
    fun updateCollectButton(info: VideoDetailInfo) {
        ExposureReporter.getPageReporter().reportElement(binding.viewTouchArea.clCollect, "collect_button", item?.hashCode() ?: 0, mapOf(
            "lr_media_id" to info.id,
            "lr_media_type" to 63,
            "lr_collect_status" to if (info.isCollectioned == 1) 0 else 1
        ))
    }

    /**
     * Builds a single-entry VideoPlayItem from the item's path and prepares it; onAttachedToWindow
     * calls this when the player does not yet hold this item, and nothing happens if no player is
     * bound.
     */
    fun preparePlayer() {
        item?.let {
            val playItem = VideoPlayItem<VideoItem>()
            playItem.data = it
            playItem.playUrl = it.pathWrapper.path

            LogFactory.getLogger(LogConfig.logEnabled).d(
                "LrVideo===",
                " VideoViewHolder prepare path=${it.pathWrapper.path} title=${it.episodeInfo.shortName ?: it.episodeInfo.title}"
            )

            playerController?.prepare(playItem, false)
        }
    }

    /**
     * Three-step lookup: keep this holder's player if its pool key already matches the item, else
     * take over PlayerManager's current player if it holds the item, else acquire one from the
     * pool; each branch attaches the player view and stores the result in playerController.
     */
    fun bindPlayer(): PlayerController2<VideoPlayItem<*>>? {
        val dataKey = VideoPlayerPool.getDataKey(item)

        if (VideoPlayerPool.getPlayerKey(playerController) == dataKey && playerController != null) {
            Logger2.log("bindPlayer:[REUSE_CURRENT] position=${bindingAdapterPosition}, player@${playerController?.hashCode() ?: 0}, key=${dataKey}, view@${binding.viewPlayerArea.hashCode()}")
            playerController?.attachView(binding.viewPlayerArea)
            return playerController
        }

        // Reuse the globally playing player when it already holds this item
        val activePlayer = PlayerManager.getCurrentPlayer()
        // Taking over the active instance means this holder and PlayerManager drive one player for
        // this item, which is also the case unbindPlayer later keeps alive.
        if (activePlayer != null && VideoPlayerPool.getPlayerKey(activePlayer) == dataKey) {
            Logger2.log("bindPlayer:[REUSE_PLAYING] position=${bindingAdapterPosition}, player@${activePlayer.hashCode()}, key=${dataKey}, view@${binding.viewPlayerArea.hashCode()}")
            playerController = activePlayer
            activePlayer.attachView(binding.viewPlayerArea)
            return activePlayer
        }

        val title = item?.episodeInfo?.title
        // Acquired by data key; unbindPlayer releases with the same key from the same item, so
        // item must not change between these two calls.
        val acquired = VideoPlayerPool.getInstance().acquire(dataKey, item, title)
        Logger2.log("bindPlayer: [NEW_ACQUIRE] position=${bindingAdapterPosition}, player@${acquired.hashCode()} title=${item?.episodeInfo?.title}, key=${dataKey}, view@${binding.viewPlayerArea.hashCode()}")

        playerController = acquired
        acquired.attachView(binding.viewPlayerArea)
        return acquired
    }

    /**
     * When PlayerManager's current player holds this item, only its surface is cleared and
     * playback continues; otherwise the pool entry for the item's key is released. Either way the
     * view and first-frame callback are detached and playerController is nulled, making later
     * player calls here no-ops.
     */
    fun unbindPlayer() {
        val dataKey = VideoPlayerPool.getDataKey(item)
        val activeKey = VideoPlayerPool.getPlayerKey(PlayerManager.getCurrentPlayer())
        val activePlayer = PlayerManager.getCurrentPlayer()

        if (activePlayer != null && activeKey == dataKey) {
            Logger2.log("unbindPlayer: [KEEP_PLAYING] position=${bindingAdapterPosition}, player@${playerController?.hashCode() ?: 0}")
            activePlayer.clearVideoSurface()
        } else {
            Logger2.log("unbindPlayer: [RELEASE] position=${bindingAdapterPosition}, player@${playerController?.hashCode() ?: 0}")
            VideoPlayerPool.getInstance().release(dataKey)
        }

        // Clearing the callback stops a recycled view from calling into this holder until bind
        // sets it again.
        binding.viewPlayerArea.setPlayer(null)
        binding.viewPlayerArea.onFirstFrameRendered = null
        playerController = null
    }

    /**
     * Fields are set first because the setup calls read item, screenOrientation and
     * visibilityListener; the exception UI is reset before bindPlayer, and bindPlayer runs before
     * refreshSpeed and configureControls because both use playerController.
     */
    fun bind(item: VideoItem, screenOrientation: Int, visibilityListener: ((Boolean) -> Unit)?) {
        this.item = item
        this.screenOrientation = screenOrientation
        this.visibilityListener = visibilityListener

        binding.viewPlayerArea.onFirstFrameRendered = { onFirstFrameRendered() }

        exceptionUiHelper.reset()

        bindPlayer()

        refreshSpeed()
        configureControls(screenOrientation)
        bindControls()
        trackPageEvent()
        trackControlExposure()

        // configureControls has already run updatePlayButtons, which resets errorState to 0 when
        // the player's state is 3, so only an item that still carries an error reopens the
        // exception view.
        if (item.errorState != 0) {
            exceptionUiHelper.showException()
        }
    }

    /**
     * Looks up the system status_bar_height dimension by name and returns 0 when it is not found;
     * the result is the portrait top margin and is subtracted in updatePlayerMargins.
     */
    fun getStatusBarHeight(): Int {
        val resources = itemView.context.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * Runs on every bind; the standard setOnClickListener calls replace the earlier listener, so
     * rebinding a recycled view does not stack handlers.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bindControls() {
        binding.viewTouchArea.clSpeed.setOnClickListener {
            showSpeedDialog()
        }

        binding.viewTouchArea.clComment.setOnClickListener {
            showCommentDialog()
        }

        binding.viewTouchArea.ivPlaylist.setOnClickListener {
            showPlayListDialog()
        }

        binding.viewTouchArea.clCollect.setOnClickListener {
            onCollectToggle()
        }

        binding.viewTouchArea.setIvOnClickListener {
            resume()
        }

        // An idle player is restarted with playAt at its current index, any other state is
        // toggled; unlike resumePlayback this branch has no separate path for state 5.
        binding.viewLandscapeControl.setIvOnClickListener {
            val playbackState = playerController?.playbackState
            Logger2.log("ivPlayOrPause(L) player@${playerController?.hashCode() ?: 0} playbackstate=$playbackState")
            if (playbackState?.state == PlaybackState.State.STATE_IDLE) {
                playerController?.let { it.playAt(it.getCurrentIndex()) }
            } else {
                playerController?.togglePlayPause()
            }
        }

        // Cancels a running animation and resets rotation so rapid taps each start a full turn,
        // then seeks back 15 seconds clamped at 0: 40,000 ms becomes 25,000 ms and 10,000 ms
        // becomes 0, then playback starts.
        binding.viewTouchArea.flRewind.setOnSingleClickListener {
            val ivReverse = binding.viewTouchArea.ivRewind
            ivReverse.animate().cancel()
            ivReverse.rotation = 0f
            ivReverse.animate().rotation(-360f).setDuration(500L).start()

            val seekPos = ((playerController?.getCurrentPosition() ?: 0L) - 15000L).coerceAtLeast(0L)
            playerController?.seek(seekPos)
            playerController?.play()
        }
        // Seeks forward 15 seconds but no further than 500 ms before the end: with duration 60,000
        // and position 50,000 the target 65,000 is clamped to 59,500.
        binding.viewTouchArea.flForward.setOnSingleClickListener {
            val ivForward = binding.viewTouchArea.ivForward
            ivForward.animate().cancel()
            ivForward.rotation = 0f
            ivForward.animate().rotation(360f).setDuration(500L).start()
            val seekPos = ((playerController?.getCurrentPosition() ?: 0L) + 15000L)
                .coerceAtMost((playerController?.duration ?: 0L) - 500L)
            playerController?.seek(seekPos)
            playerController?.play()
        }

        // The rotate button only applies to items whose series layout is 1, and the handler may
        // still hide it.
        if (item?.seriesInfo?.info?.layout == 1) {
            if (actionHandler.shouldHideRotateButton()) {
                binding.viewPlayerArea.llRotateBtn?.visibility = View.GONE
            } else {
                binding.viewPlayerArea.setRotateBtn()
            }
        }
    }

    /**
     * Registers for comment events once, resets the player margin, then either prepares this item
     * on a player holding other data or resumes it when shouldResumeOnAttach allows.
     */
    fun onAttachedToWindow() {
        Logger2.log("onViewAttachedToWindow: pos:${bindingAdapterPosition}")
        if (!attached) {
            EventBus.getDefault().register(this)
            attached = true
        }

        // Passing 0 sets the bottom margin back to the orientation's minimum, undoing any shrink
        // left by an open panel.
        updatePlayerMargins(0)

        val playerDataKey = VideoPlayerPool.getPlayerKey(playerController)
        val dataKey = VideoPlayerPool.getDataKey(item)
        Logger2.logWithTag(
            "LrVideo_PlayStart",
            "onViewAttachedToWindow playerKey=$playerDataKey dataKey=$dataKey isPlaying=${playerController?.isPlaying()}"
        )

        // Only a player already holding this item has its layout refreshed; refreshPlayerLayout
        // repeats the same key check.
        if (playerDataKey == dataKey) {
            refreshPlayerLayout("holder_attach")
        }

        if (playerDataKey != dataKey) {
            preparePlayer()
        } else if (shouldResumeOnAttach()) {
            startPlay()
        }

        (binding.root.context as? VideoActivity)?.dismissOverlayControls()
    }

    /**
     * Cancels the loading timeout so it cannot fire for an off-screen page, then, when the
     * orientation is unchanged, stops the player unless its item is VideoStreamDataManager's
     * current item; when the orientation differs from screenOrientation the player is left
     * untouched.
     */
    fun onDetachedFromWindow() {
        val orientation = binding.root.context.resources.configuration.orientation
        Logger2.log(
            "onViewDetachedFromWindow,  pos:${bindingAdapterPosition} " +
                    "orientation=$orientation " +
                    "screenOrientation=$screenOrientation " +
                    " currentPlayer.hashcode=${playerController?.hashCode()}" +
                    " utils.player=${PlayerManager.getCurrentPlayer()?.hashCode()}"
        )
        exceptionUiHelper.cancelTimeout()

        if (orientation == this.screenOrientation) {
            val isCurrent = VideoStreamDataManager.isCurrentItem(playerController?.getPlayItem()?.data as? VideoItem)
            Logger2.log("onViewDetachedFromWindow 非横竖屏切换，player当前正在使用：${playerController == PlayerManager.getCurrentPlayer()} title=${(playerController?.getPlayItem()?.data as? VideoItem)?.episodeInfo?.title} currentItemKey=${isCurrent}")
            if (!isCurrent) {
                playerController?.stop(false)
            }
        }

        // Shares the attached flag with onViewRecycled so the second of the two unregister paths
        // is skipped.
        if (attached) {
            EventBus.getDefault().unregister(this)
            attached = false
        }
    }

    /**
     * Reports, cancels the timeout, unbinds or releases the player, unregisters, and drops the
     * listener references so a recycled view holds no callbacks from this item.
     */
    fun onViewRecycled() {
        val episodeTitle = item?.episodeInfo?.title
        Logger2.log("onViewRecycled: pos:${bindingAdapterPosition} name=$episodeTitle")
        reportEvent("view_recycled")
        exceptionUiHelper.cancelTimeout()

        unbindPlayer()

        if (attached) {
            EventBus.getDefault().unregister(this)
            attached = false
        }
        visibilityListener = null
        binding.viewLandscapeControl.setListener(null)
    }

    /**
     * Speed belongs to the adapter and defaults to 1.0 when no adapter is bound; it is pushed to
     * both the player and the speed label.
     */
    fun refreshSpeed() {
        val speed = getAdapter()?.playbackSpeed ?: 1.0f
        playerController?.setSpeed(speed)
        binding.viewTouchArea.setSpeed(speed)
    }

    fun resumeListenAnimate() {
        binding.viewListenMode.resumeAnimate()
    }

    fun stopListenAnimate() {
        binding.viewListenMode.stopAnimate()
    }

    /**
     * Tap handlers call this, so a tap on a playing page goes through resumePlayback and pauses
     * it.
     */
    fun resume() {
        resumePlayback()
    }

    fun seekTo(position: Long) {
        playerController?.seek(position)
    }

    /**
     * Saves the display mode and forces mode 0 while the playlist is open; the panel's height
     * callback moves the player margin and restores the mode at height 0. The IDs come from
     * PlayerManager's current item, not this holder's item.
     */
    fun showPlayListDialog() {
        val activity = binding.root.context as? FragmentActivity
        val playList = activity?.supportFragmentManager
        pendingSeekPos = playerController?.getDisplayMode()
        playerController?.setDisplayMode(0)
        val currentItem = PlayerManager.getCurrentItem()
        val dialog = PlayListFragment.newInstance(
            true,
            currentItem?.episodeInfo?.collectionId,
            currentItem?.episodeInfo?.videoId,
            false,
            "launch_from_player",
            getAdapter()?.isListenMode ?: false
        )
        dialog.setOnPanelHeightChanged { height ->
            updatePlayerMargins(height)
            if (height == 0) {
                pendingSeekPos?.let { playerController?.setDisplayMode(it) }
                pendingSeekPos = null
            }
        }
        // Action listeners are attached after show; without a FragmentActivity only a toast is
        // shown.
        if (playList != null) {
            dialog.show(playList, "play_list_dialog")

            dialog.setActionListeners(
                {
                    // Toggles the adapter's clear-screen visibility to the opposite of its current
                    // value, closes the panel and reports the exit_clear_screen element.
                    val adapter = getAdapter()
                    val isClear = adapter != null && adapter.visible
                    getAdapter()?.postVisible(!isClear)
                    dialog.dismissAllowingStateLoss()
                    ExposureReporter.getPageReporter().reportElement(binding.viewTouchArea.llClearScreen, "exit_clear_screen", item?.hashCode() ?: 0, mapOf(
                        "lr_media_id" to item?.seriesInfo?.info?.id,
                        "lr_media_type" to 63
                    ))
                },
                {
                    // Flips listen mode on the adapter and tells the panel the new mode before
                    // closing it.
                    val adapter = getAdapter()
                    val isListenMode = adapter != null && adapter.isListenMode
                    getAdapter()?.setListenModeInternal(!isListenMode)
                    dialog.setCallbacks(!isListenMode)
                    dialog.dismissAllowingStateLoss()
                },
                {
                    dialog.dismissAllowingStateLoss()
                    AndroidUtils.openDetail(itemView.context, item)
                },
                { video, isSelected ->
                    if (isSelected) {
                        actionHandler.onVideoSelected(video, bindingAdapterPosition)
                    } else {
                        actionHandler.onVideoDeselected(video)
                    }
                }
            )
        } else {
            ToastUtil.showToast("无法打开目录")
        }
    }

    /**
     * Parses the chosen label with 1.0 as the fallback and hands the speed to the adapter rather
     * than the player; refreshSpeed later reads it back from adapter.playbackSpeed.
     */
    fun showSpeedDialog() {
        val activity = itemView.context as? FragmentActivity ?: return
        SpeedSettingBottomSheetFragment().apply {
            setOnSpeedSelected { speedStr ->
                val speed = LogCompat.parseSpeed(speedStr, 1.0f)
                getAdapter()?.setSpeed(speed)
            }
            show(activity.supportFragmentManager, "SpeedSettingBottomSheetFragment")
        }
    }

    /**
     * Only acts when the player holds this item; reattaching the view before refreshing its layout
     * keeps the surface tied to this page after attach or rotation.
     */
    fun refreshPlayerLayout(reason: String) {
        val playerDataKey = VideoPlayerPool.getPlayerKey(playerController)
        val dataKey = VideoPlayerPool.getDataKey(item)
        if (playerDataKey != dataKey) return
        playerController?.attachView(binding.viewPlayerArea)
        binding.viewPlayerArea.refreshPlayerLayout(reason)
    }

    /**
     * For the selected page the exception helper sees each state first; if it is showing the
     * exception view, icons and exposure are left alone. Non-selected pages skip the helper and
     * update icons directly.
     */
    fun updatePlayButtons() {
        playerController?.let {
            val state = it.getPlayState()
            val adapter = getAdapter()
            if (adapter != null && bindingAdapterPosition == adapter.selectedPosition) {
                exceptionUiHelper.onPlayerStateChanged(state)
                if (exceptionUiHelper.isExceptionVisible()) {
                    return
                }
            }
            // State 1 hides the big play icon; state 3 also clears errorState and shows pause
            // icons; states 4 and 5 show play icons; any other state leaves the views as they are.
            when (state) {
                1 -> {
                    binding.viewPlayerArea.ivPlay?.visibility = View.GONE
                }

                3 -> {
                    item?.errorState = 0
                    binding.viewPlayerArea.ivPlay?.visibility = View.GONE
                    binding.viewTouchArea.ivPlayOrPause.setImageResource(R.drawable.ic_pause)
                    binding.viewLandscapeControl.ivPlayOrPause.setImageResource(R.drawable.ic_pause)
                }

                4, 5 -> {
                    binding.viewPlayerArea.ivPlay?.visibility = View.VISIBLE
                    binding.viewTouchArea.ivPlayOrPause.setImageResource(R.drawable.ic_play)
                    binding.viewLandscapeControl.ivPlayOrPause.setImageResource(R.drawable.ic_play)
                }
            }

            // Reported here with lr_screen_type 2, while trackControlExposure reports the same
            // element with 1; lr_btn_type is 0 only when the state is 4.
            ExposureReporter.getPageReporter().reportElement(binding.viewTouchArea.ivPlayOrPause, "play_switch_button", item?.hashCode() ?: 0, mapOf(
                "lr_btn_type" to if (playerController?.getPlayState() == 4) 0 else 1,
                "lr_screen_type" to 2
            ))
        }
    }

    /**
     * Delivered on the main thread and only while registered; the match uses the player's item,
     * and the bound item's counter is incremented and redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentPushEvent(e: CommentPushEvent) {
        val playing = playerController?.getPlayItem()?.data as? VideoItem
        if (playing != null && e.collectionId == playing.episodeInfo.collectionId && e.videoId == playing.episodeInfo.videoId) {
            item?.episodeInfo?.let { it.commentCount = it.commentCount + 1 }
            binding.viewTouchArea.setCommentCount(item?.episodeInfo?.commentCount ?: 0L)
        }
    }

    /**
     * Same matching as the push event, decrementing the counter instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CommentDeleteEvent) {
        val playing = playerController?.getPlayItem()?.data as? VideoItem
        if (playing != null && event.collectionId == playing.episodeInfo.collectionId && event.videoId == playing.episodeInfo.videoId) {
            item?.episodeInfo?.let { it.commentCount = it.commentCount - 1 }
            binding.viewTouchArea.setCommentCount(item?.episodeInfo?.commentCount ?: 0L)
        }
    }

    fun setClearState() {
        binding.viewTouchArea.setClearState()
    }

    /**
     * The selected page is also started if it is not playing; the speed is applied to whichever
     * player this holder has, selected or not.
     */
    fun applyPlaybackSpeed(desiredSpeed: Float) {
        val adapter = getAdapter()
        if (adapter != null && adapter.selectedPosition == bindingAdapterPosition) {
            if (playerController != null && !playerController!!.isPlaying()) {
                playerController?.play()
            }
        }

        playerController?.setSpeed(desiredSpeed)
    }

    /**
     * Providers are lambdas so the controls read playerController and the adapter at call time,
     * which matters because bindPlayer and unbindPlayer replace the player after this runs.
     */
    fun configureControls(screenOrientation: Int) {
        val touchArea = binding.viewTouchArea
        touchArea.setPlayerProvider { playerController }
        touchArea.setAdapterProvider { bindingAdapter as? VideoStreamAdapter }
        touchArea.setPlayOrPauseListener { resume() }
        touchArea.setOuterRotateBtn { binding.viewPlayerArea.llRotateBtn }
        setClearState()
        updateListenLayout()
        touchArea.tvTitle.text = item?.seriesInfo?.info?.name ?: ""
        val shortName = item?.episodeInfo?.shortName
        // An empty or null shortName falls back to the title, e.g. shortName "" with title "Ep 3"
        // shows "Ep 3".
        touchArea.tvChapterName.text = if (shortName.isNullOrEmpty()) {
            item?.episodeInfo?.title ?: ""
        } else {
            item?.episodeInfo?.shortName
        }
        touchArea.setCollectCount(
            item?.seriesInfo?.info?.collectionCount ?: 0L,
            item?.seriesInfo?.info?.isCollectioned == 1
        )
        touchArea.setCommentCount(item?.episodeInfo?.commentCount ?: 0L)
        touchArea.resetProgress()
        touchArea.setSeekBar()

        binding.viewLandscapeControl.setListener(visibilityListener)
        val landscapeControl = binding.viewLandscapeControl
        landscapeControl.setPlayerProvider { playerController }
        landscapeControl.setAdapterProvider { bindingAdapter as? VideoStreamAdapter }
        landscapeControl.resetProgress()
        landscapeControl.setSeekBar()

        // Only one control set is visible at a time, and the listener is told which.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.viewTouchArea.visibility = View.VISIBLE
            binding.viewLandscapeControl.setInvisible()
            visibilityListener?.invoke(true)
        } else {
            binding.viewTouchArea.visibility = View.GONE
            binding.viewLandscapeControl.setVisible()
            visibilityListener?.invoke(false)
        }

        val playerArea = binding.viewPlayerArea
        playerArea.setCover(
            item?.episodeInfo?.detailCover ?: "",
            item?.seriesInfo?.info?.layout ?: -1
        )
        playerArea.screenOrientation = screenOrientation
        updatePlayButtons()

        // Portrait gives 64 dp below the player and the status bar height above it; landscape
        // removes both. Assigning layoutParams back makes the view lay out again.
        val bottomMargin = DensityUtil.dp2px(AppContextHolder.getContext(), 64.0)
        val params = binding.viewPlayerArea.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            // Reads the field rather than the parameter; both callers set the field before
            // calling, so the two agree.
            if (this.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                params.bottomMargin = bottomMargin
                params.topMargin = getStatusBarHeight()
            } else {
                params.bottomMargin = 0
                params.topMargin = 0
            }
            binding.viewPlayerArea.layoutParams = params
        }
        // System bars are synced after margins, then the long-press look is restored from the
        // adapter's mute flag.
        configureControlsFor(screenOrientation)
        updateLongPressState()
    }

    /**
     * Receives the panel height from the playlist and comment callbacks: with a status bar of 72
     * px, a 900 px panel gives a bottom margin of 828 px, while 0 gives the minimum (dimen_64 in
     * portrait, 0 in landscape).
     */
    fun updatePlayerMargins(width: Int) {
        val minBottomMargin = if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.root.resources.getDimensionPixelSize(R.dimen.dimen_64)
        } else {
            0
        }
        val bottomMargin = (width - getStatusBarHeight()).coerceAtLeast(minBottomMargin)
        // Posted so the change lands after the current layout pass; the flag set tells the player
        // view which way the resize goes.
        binding.viewPlayerArea.post {
            if (width == 0) {
                binding.viewPlayerArea.smallToBigger = true
            } else {
                binding.viewPlayerArea.biggerToSmall = true
            }
            val layoutParams = binding.viewPlayerArea.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = bottomMargin
            binding.viewPlayerArea.layoutParams = layoutParams
        }
    }

    /**
     * Exits without an item, an id or a collect service; a logged-out user is sent through
     * LoginGuard, whose callback only refreshes the exposure report if the item is already
     * collected and does not toggle it.
     */
    fun onCollectToggle() {
        val info = item?.seriesInfo?.info ?: return
        val collectId = info.id ?: return
        val collectService = ServiceLocator.getCollectService()
        if (collectService == null) {
            ToastUtil.showToast(binding.root.context.getString(R.string.shortvideo_collect_service_unavailable))
            return
        }

        if (!AccountManager.isLogin()) {
            LoginGuard.runAfterLogin(VideoViewHolder::class.java.name) {
                val isCollected = collectService.isCollected(collectId, 63)
                if (isCollected) {
                    updateCollectButton(info)
                }
            }
            return
        }

        val isCollected = collectService.isCollected(collectId, 63)
        // Counts and the collected flag change only inside success callbacks, so a failed add or
        // remove leaves the UI unchanged; the catch covers exceptions thrown while this method
        // runs.
        try {
            if (isCollected) {
                // 显示确认对话框
                val context = binding.root.context

                // Removal needs confirmation: cancel only closes the dialog, confirm calls
                // removeCollect and, on success, lowers the count and shows a toast.
                CustomDialog.Builder(context)
                    .setMessage(context.resources.getString(R.string.shortvideo_remove_confirm), 17)
                    .addAction(
                        DialogAction(
                            context.resources.getString(R.string.cancel),
                            R.color.color_000000,
                            17f
                        )
                    )
                    .addAction(
                        DialogAction(
                            context.resources.getString(R.string.confirm),
                            R.color.color_fe6c35,
                            17f,
                            -1,
                            1,
                            0
                        ) { _ ->
                            collectService.removeCollect(
                                collectId,
                                63
                            ) { success ->
                                if (success) {
                                    info.collectionCount = info.collectionCount - 1
                                    info.isCollectioned = 0
                                    binding.viewTouchArea.setCollectCount(
                                        info.collectionCount,
                                        false
                                    )
                                    ToastUtil.showToast(context.getString(R.string.shortvideo_removed_success))
                                    updateCollectButton(info)
                                }
                            }
                        }
                    )
                    .setOnDismissListener {
                        DialogManager.onDialogDismissed()
                    }
                    .setMode(0)
                    .build()
                    .show()
                // Paired with onDialogDismissed in the dismiss listener so DialogManager sees each
                // shown dialog close.
                DialogManager.onDialogShown()
            } else {
                // Adding needs no confirmation and updates count, button and report on success.
                collectService.addCollect(info) { success ->
                    if (success) {
                        info.collectionCount = info.collectionCount + 1
                        info.isCollectioned = 1
                        binding.viewTouchArea.setCollectCount(info.collectionCount, true)
                        updateCollectButton(info)
                    }
                }
            }
        } catch (e: Exception) {
            ToastUtil.showToast(binding.root.context.getString(R.string.shortvideo_collect_failed))
        }
    }

    /**
     * Ends the activity's previous page session before reporting the new one, with lr_screen_type
     * 2 for landscape and 1 otherwise; nothing is reported without an activity.
     */
    fun trackPageEvent() {
        val activity = ContextUtils.getActivity(binding.root.context) ?: return
        ExposureReporter.getPageUtils().pageLogicDestroy(activity)

        val pageId = "b22"
        val currentSectionId = ""
        val orientation = screenOrientation
        val collectionId: Long? = item?.seriesInfo?.info?.id
        val sectionId = item?.episodeInfo?.section
        val param = mapOf(
            "lr_media_id" to collectionId,
            "lr_media_type" to 63,
            "section" to sectionId,
            "lr_screen_type" to if (orientation == Configuration.ORIENTATION_LANDSCAPE) 2 else 1
        )

        ExposureReporter.getPageUtils().reportPage(
            activity,
            pageId,
            currentSectionId,
            param
        )
    }

    /**
     * VideoActivity syncs its own system bars; any other FragmentActivity toggles full screen
     * through DensityUtil; other contexts are left alone.
     */
    fun configureControlsFor(orientation: Int) {
        val activity = itemView.context as? FragmentActivity
        if (activity == null) return
        if (activity is VideoActivity) {
            activity.syncSystemBarsForOrientation(orientation, "holder_set_ui")
            return
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DensityUtil.enterFullScreen(activity)
        } else {
            DensityUtil.exitFullScreen(activity)
        }
    }

    /**
     * Reports every control of the page keyed by the item's hashCode; the page traversal runs
     * before the rotate button is reported.
     */
    fun trackControlExposure() {
        val params = LinkedHashMap<String, Any?>()
        params["lr_media_id"] = item?.seriesInfo?.info?.id
        params["lr_media_type"] = 63
        ExposureReporter.getPageReporter().reportElement(binding.viewTouchArea.clSpeed, "speed_button", item?.hashCode() ?: 0, null)
        ExposureReporter.getPageReporter().reportElement(binding.viewTouchArea.flRewind, "forward_back_button", item?.hashCode() ?: 0, mapOf(
            "lr_btn_type" to 0
        ))
        ExposureReporter.getPageReporter().reportElement(binding.viewTouchArea.flForward, "forward_back_button", item?.hashCode() ?: 0, mapOf(
            "lr_btn_type" to 1
        ))
        ExposureReporter.getPageReporter().reportElement(binding.viewTouchArea.ivPlayOrPause, "play_switch_button", item?.hashCode() ?: 0, mapOf(
            "lr_btn_type" to if (playerController?.getPlayState() == 4) 0 else 1,
            "lr_screen_type" to 1
        ))
        ExposureReporter.getPageReporter().reportElement(binding.viewTouchArea.ivPlaylist, "sections_entrance", item?.hashCode() ?: 0, null)
        ExposureReporter.getPageReporter().reportElement(binding.viewTouchArea.clCollect, "collect_button", item?.hashCode() ?: 0, mapOf(
            "lr_media_id" to item?.seriesInfo?.info?.id,
            "lr_media_type" to 63,
            "lr_collect_status" to if (item?.seriesInfo?.isCollected == 1) 0 else 1
        ))
        ExposureReporter.getPageReporter().reportElement(binding.viewTouchArea.clComment, "comment_button", item?.hashCode() ?: 0, params)
        ExposureReporter.getPageReporter().reportElement(binding.viewTouchArea.llClearScreen, "exit_clear_screen", item?.hashCode() ?: 0, params)
        ExposureReporter.getPageUtils().traversePage(binding.root)
        ExposureReporter.getPageReporter().reportElement(binding.viewPlayerArea.llRotateBtn, "go_full_screen", item?.hashCode() ?: 0, params)
    }

    /**
     * Counterpart of showListenMode: shows the video view and takes both listen-mode views out of
     * that mode.
     */
    fun showPlayerArea() {
        binding.viewPlayerArea.visibility = View.VISIBLE
        binding.viewListenMode.quitListenMode()
        binding.viewTouchArea.quitListenMode()
    }

    /**
     * Both overlay setters only flip the flag and let updateLoadingProgress redraw both
     * indicators.
     */
    fun showLoadingOverlay() {
        loadingOverlayVisible = true
        updateLoadingProgress("show_loading_overlay")
    }

    fun hideLoadingOverlay() {
        loadingOverlayVisible = false
        updateLoadingProgress("hide_loading_overlay")
    }

    /**
     * Needs an item with episodeInfo; the exception UI is cleared first, then resume runs on the
     * main dispatcher inside the app scope.
     */
    fun onExceptionRetryClick() {
        val data = item ?: return
        val videoInfo = data.episodeInfo ?: return
        reportEvent("exception_retry")
        exceptionUiHelper.resetUi()
        appScope().launch {
            withContext(Dispatchers.Main) {
                resume()
            }
        }
    }

    /**
     * Same layout-1 rule as bindControls, without the handler's hide check.
     */
    fun updateRotateButton() {
        if (item?.seriesInfo?.info?.layout?.toInt() == 1) {
            binding.viewPlayerArea.setRotateBtn()
        }
    }

    /**
     * The landscape indicator follows the flag alone; the portrait one is also suppressed while
     * PlayerManager reports a natural switch for this episode, e.g. flag true during a switch
     * gives portrait false and landscape true.
     */
    fun updateLoadingProgress(reason: String) {
        val suppressed = isEpisodeSuppressed()
        val landscapeLoadingOverlayVisible = loadingOverlayVisible
        val portraitLoadingVisible =
            landscapeLoadingOverlayVisible && !suppressed
        binding.viewTouchArea.setLoadingProgressVisible(portraitLoadingVisible)
        binding.viewLandscapeControl.setLoadingProgressVisible(landscapeLoadingOverlayVisible)
        Logger2.logWithTag(
            "LoadingTrace",
            "holder/loadingProgressVisibility reason=$reason portrait=$portraitLoadingVisible landscape=$landscapeLoadingOverlayVisible loadingOverlay=$loadingOverlayVisible orientation=$screenOrientation suppressByNaturalSwitch=$suppressed ${describeState()}"
        )
    }

    /**
     * With no item there is nothing to suppress.
     */
    fun isEpisodeSuppressed(): Boolean {
        val episodeId = item?.episodeId ?: return false
        return PlayerManager.isNaturalSwitching(episodeId)
    }

    /**
     * Hides the video view, shows the series cover and runs the animation only while the play
     * state is 3, stopping it otherwise or when no player is bound.
     */
    fun showListenMode() {
        binding.viewPlayerArea.visibility = View.GONE
        binding.viewListenMode.enterListenMode(item?.seriesInfo?.info?.cover ?: "")
        binding.viewTouchArea.enterListenMode()
        val state = playerController?.getPlayState()
        if (state == null || state != 3) {
            binding.viewListenMode.stopAnimate()
        } else {
            binding.viewListenMode.resumeAnimate()
        }
    }

    /**
     * Reads the adapter's isMuted flag to redraw the long-press state after a rebind.
     */
    fun updateLongPressState() {
        if (getAdapter()?.isMuted == true) {
            binding.viewTouchArea.onLongPressed()
        } else {
            binding.viewTouchArea.onLongPressCancelled()
        }
    }

    fun updateListenLayout() {
        if (getAdapter()?.isListenMode == true) {
            showListenMode()
        } else {
            showPlayerArea()
        }
    }

    /**
     * Log summary; -1 and "null" fill in for fields missing when no item is bound.
     */
    fun describeState(): String {
        val episodeTitle = item?.episodeInfo?.title ?: "null"
        val episodeId = item?.episodeId ?: -1L
        val videoId = item?.episodeInfo?.videoId ?: -1L
        val currentPosition = getAdapter()?.selectedPosition
        return "holderPos=$bindingAdapterPosition curPos=$currentPosition episodeId=$episodeId videoId=$videoId title=$episodeTitle"
    }

    /**
     * The field is updated first so configureControls and its margin logic see the new
     * orientation, then the loading indicators and player layout follow.
     */
    fun onOrientationChanged(orientation: Int) {
        screenOrientation = orientation
        configureControls(orientation)
        updateLoadingProgress("orientation_changed")
        refreshPlayerLayout("orientation_changed")
    }

    /**
     * The network and path checks run in the app scope with toasts on the main dispatcher, while
     * the error state, report and exception view are applied right away without waiting for them.
     */
    fun onPlayError(error: VideoPlayError) {
        Logger2.log("onPlayError: error=$error")

        appScope().launch {
            if (!NetWorkUtil.isNetworkAvailable()) {
                withContext(Dispatchers.Main) {
                    ToastUtil.showToast("network_unavailable")
                }
            } else if (item?.pathWrapper?.path.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    ToastUtil.showToast("empty_path")
                }
            }
        }

        item?.errorState = 2
        reportEvent("play_error")
        exceptionUiHelper.showException()
    }

    /**
     * The episode duration is multiplied by 1000 before comparing with position; the tip is
     * flagged at 50,000 or more and under 99%, e.g. duration 600 gives 600,000, and position
     * 120,000 is 20%, so it is flagged. A missing duration falls back to 1, giving 1,000, which
     * any position of 50,000 or more exceeds, so it is never flagged.
     */
    fun updateWatchState(position: Long) {
        val duration =
            item?.episodeInfo?.duration ?: 1
        val play_progress: Long = duration * 1000L
        if (play_progress > 0L && position > 0L && position >= 50000L && position.toDouble() / play_progress < 0.99) {
            seekbarTipPending = true
        }
    }

    /**
     * Uses the same display-mode save and restore as the playlist; if the comment service or
     * fragment is null nothing opens. A DialogFragment is shown directly, any other fragment is
     * added into fl_player on the back stack so Back closes it.
     */
    fun showCommentDialog() {
        val activity = binding.root.context as? FragmentActivity
        if (activity == null) {
            ToastUtil.showToast("无法打开评论")
            return
        }
        val currentItem = PlayerManager.getCurrentItem()
        pendingSeekPos = playerController?.getDisplayMode()
        playerController?.setDisplayMode(0)
        val dialog = CommentServiceProvider.getCommentService()?.createCommentFragment(
            274,
            currentItem?.episodeInfo?.collectionId ?: -1L,
            63,
            currentItem?.episodeInfo?.title,
            true,
            0,
            0,
            63,
            currentItem?.episodeInfo?.videoId ?: -1L,
            0L,
            false,
            currentItem?.episodeInfo?.commentCount ?: 0L
        )
        val fragmentManager = activity.supportFragmentManager
        dialog?.let {
            (it as? CommentPanel)?.setOnHeightChanged { height: Int ->
                updatePlayerMargins(height)
                if (height == 0) {
                    pendingSeekPos?.let { mode -> playerController?.setDisplayMode(mode) }
                    pendingSeekPos = null
                }
            }
            when (it) {
                is DialogFragment -> it.show(fragmentManager, "comment_dialog")
                else -> {
                    val transaction =
                        fragmentManager.beginTransaction()
                    transaction.add(R.id.fl_player, it, "comment_dialog")
                    transaction.addToBackStack("comment_dialog")
                    transaction.commit()
                }
            }
        }
    }

    /**
     * Returns early when already playing; a player holding this item is resumed, otherwise it gets
     * a one-item play list at index 0. It is then registered with PlayerManager, the view model is
     * notified and display mode is set to 0.
     */
    fun startPlay(positionChanged: Boolean = false) {
        Logger2.log("startPlay isPlaying=${playerController?.isPlaying()}, player@${playerController?.hashCode() ?: 0}, position:${bindingAdapterPosition}")
        exceptionUiHelper.resetUi()

        if (playerController != null && playerController!!.isPlaying()) {
            Logger2.log("startPlay playback=${playerController?.playbackState}")
            return
        }

        if (VideoPlayerPool.getPlayerKey(playerController) == VideoPlayerPool.getDataKey(item)) {
            Logger2.log("startPlay resume play")
            resumePlayback()
        } else {
            Logger2.log("startPlay play new video")
            val playItem = VideoPlayItem<VideoItem>()
            playItem.data = item
            playItem.playUrl = item?.pathWrapper?.path
            playerController?.setPlayList(listOf(playItem), 0)
        }

        Logger2.log("startPlay bindOutPlayController data=${item}")
        PlayerManager.bindOutPlayController(playerController)
        (binding.root.context as? VideoActivity)?.getVideoStreamViewModel()?.notifyPlayerBound("start_play_bound")
        playerController?.setDisplayMode(0)

        // Only a position change forces a restart from 0.
        if (positionChanged) {
            playerController?.seek(0L)
        }
    }

    /**
     * The stored seekPos is multiplied by 1000 before seeking and is applied only when the
     * history's episodeId matches the item's; otherwise playback starts from wherever the player
     * is.
     */
    fun startPlayFromHistory(listenHistory: ListenHistory?) {
        Logger2.log("startPlayFromHistory")
        if (listenHistory?.episodeId == item?.episodeId) {
            startPlay()
            seekTo(listenHistory?.seekPos?.times(1000L) ?: 0L)
        } else {
            startPlay()
        }
    }

    /**
     * Resume on attach only when there is an adapter, looping is off, the player is neither
     * playing nor paused, the item is current and this page is the selected adapter position; a
     * user pause is kept.
     */
    fun shouldResumeOnAttach(): Boolean {
        val localAdapter = getAdapter() ?: return false

        if (localAdapter.loopEnabled) {
            return false
        }

        if (playerController != null && playerController!!.isPlaying()) {
            return false
        }

        if (isPlayerPaused()) {
            Logger2.logWithTag("LrVideo_PlayStart", "shouldResumeCurrentOnAttach: skip because player is paused, pos=$bindingAdapterPosition")
            return false
        }

        if (!VideoStreamDataManager.isCurrentItem(item)) {
            return false
        }

        val position = bindingAdapterPosition
        val selected = localAdapter.selectedPosition
        return position != RecyclerView.NO_POSITION && position >= 0 && position == selected
    }

    /**
     * Either signal counts, so state 4 is treated as paused even when isPaused is false.
     */
    fun isPlayerPaused(): Boolean {
        val player = playerController ?: return false
        return player.isPaused() || player.getPlayState() == 4
    }

    /**
     * State 5 seeks to 0 and replays the current index; an idle player is restarted and its view
     * reattached; any other state is toggled, which pauses a playing player.
     */
    fun resumePlayback() {
        val playbackState = playerController?.playbackState
        if (playerController?.getPlayState() == 5) {
            playerController?.let {
                it.seek(0L)
                it.playAt(playerController?.getCurrentIndex() ?: 0)
            }
        } else if (playbackState?.state == PlaybackState.State.STATE_IDLE) {
            playerController?.let { it.playAt(it.getCurrentIndex()) }
            playerController?.attachView(binding.viewPlayerArea)
        } else {
            playerController?.togglePlayPause()
        }
    }

    fun getViewBinding(): VhVideoBinding = binding

    fun getTouchArea(): VideoControlView = binding.viewTouchArea

    /**
     * Both seekbars are refreshed each call; a pending tip is posted, then rescheduled 300 ms
     * later with removeCallbacks so repeated calls do not stack runnables. The handler is null
     * while the view is detached, and the check is repeated inside the post because that can
     * change before it runs.
     */
    fun refreshProgress() {
        binding.viewTouchArea.refreshProgressSeekBar(playerController)
        binding.viewLandscapeControl.refreshProgressSeekBar(playerController)
        if (seekbarTipPending && itemView.handler != null) {
            itemView.post {
                if (seekbarTipPending && itemView.handler != null) {
                    itemView.removeCallbacks(seekbarTipRunnable)
                    itemView.postDelayed(seekbarTipRunnable, 300L)
                }
            }
        }
    }

    /**
     * Null when the holder is not bound or its adapter is of another type, which makes callers
     * fall back to their defaults.
     */
    fun getAdapter(): VideoStreamAdapter? = bindingAdapter as? VideoStreamAdapter
}
