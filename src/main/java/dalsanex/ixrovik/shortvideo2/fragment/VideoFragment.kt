/*
 * Hosts a vertical, snap-paged stream of video and ad items. A RecyclerView driven by
 * VideoStreamAdapter shows the items, and handleSnapPosition marks whichever page settles as
 * selected and starts it playing. loadInitialData reads the nested "param_bundle" arguments and
 * asks the activity-scoped VideoStreamViewModel to build the list. Each emission of the view
 * model's streamReady flow then runs prepareFirstItem to jump to the start item. PlayerManager
 * state feeds onPlayEnd, which chooses the next target and calls scrollAndPlay, and that path ends
 * in handleSnapPosition again. A transparent interceptor view turns long presses into 2x playback
 * and forwards all other touches to the player container.
 */
package dalsanex.ixrovik.shortvideo2.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.baseutil.utils.appScope
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.R
import dalsanex.ixrovik.shortvideo2.activity.VideoActivity
import dalsanex.ixrovik.shortvideo2.adapter.VideoStreamAdapter
import dalsanex.ixrovik.shortvideo2.databinding.FrgVideoBinding
import dalsanex.ixrovik.shortvideo2.databinding.ivVipLevel
import dalsanex.ixrovik.shortvideo2.databinding.layoutGuide
import dalsanex.ixrovik.shortvideo2.databinding.layoutVipToast
import dalsanex.ixrovik.shortvideo2.databinding.tvVipTip
import dalsanex.ixrovik.shortvideo2.model.AdItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoPlayError
import dalsanex.ixrovik.shortvideo2.model.VideoView
import dalsanex.ixrovik.shortvideo2.player.VideoPlayerPool
import dalsanex.ixrovik.shortvideo2.utils.AndroidUtils
import dalsanex.ixrovik.shortvideo2.utils.Logger2
import dalsanex.ixrovik.shortvideo2.utils.OrientationHelper
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.shortvideo2.utils.SeriesAdManager
import dalsanex.ixrovik.shortvideo2.utils.VideoStreamDataManager
import dalsanex.ixrovik.shortvideo2.viewholder.AdViewHolder
import dalsanex.ixrovik.shortvideo2.viewholder.VideoViewHolder
import dalsanex.ixrovik.shortvideo2.viewmodel.VideoStreamViewModel
import cl.LogConfig
import cl.LogFactory
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import ej.MediaSessionEvent
import f0.ExposureReporter
import hj.PlaybackPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import n3.PlayNextEvent
import nj.ServiceLocator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import r2.PrefsProvider
import r2.VipHelper
import ug.SpHelper

class VideoFragment : BaseFragment() {

    companion object {
        // SP Key
        private const val KEY_GUIDE_HAS_SHOWN = "newbie_guide_has_shown"
        /**
         * Holds the date string from AndroidUtils.getCurrentDate() on which the VIP toast last
         * appeared, so showVipToastIfNeeded shows it at most once for each distinct date value.
         */
        private const val KEY_LAST_SHOW_TOAST_TIME = "pref_last_show_vip_toast_time"

        /**
         * Nests the caller's bundle under "param_bundle", and every later read and write unwraps
         * that inner bundle. Callers must therefore put the series, episode and launch keys inside
         * it. With a null bundle, the ids read later fall back to -1 and needContinuePlay
         * evaluates to false.
         */
        fun newInstance(bundle: Bundle?): VideoFragment {
            val fragment = VideoFragment()
            val args = Bundle()
            args.putBundle("param_bundle", bundle)
            fragment.arguments = args
            return fragment
        }
    }

    internal val logTag = "VideoFragment"
    /**
     * Scoped to the activity, so the same instance outlives this fragment's view and is shared
     * with anything else in the activity that asks for it.
     */
    internal val viewModel by activityViewModels<VideoStreamViewModel>()
    /**
     * Created in initRecyclerView; nearly every handler returns early or falls back to a default
     * position when it is still null.
     */
    internal var adapter: VideoStreamAdapter? = null
    /**
     * Inflated anew for each view, so a recreated view is set up on fresh views.
     */
    private lateinit var binding: FrgVideoBinding
    /**
     * Last position that handleSnapPosition acted on, where -1 means none. The idle-scroll handler
     * skips positions equal to it, and a call without force returns early for a repeat.
     */
    internal var snapPosition = -1
    /**
     * Ad position whose holder was not laid out yet when it was selected. The child-attach
     * listener retries it with force once that view attaches, and a started ad resets it to -1.
     */
    internal var pendingAdPosition = -1
    /**
     * Runs the guide's auto-dismiss runnable on the main thread, so dismissNewbieGuide can remove
     * it through the same handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True from showNewbieGuide until dismissNewbieGuide runs. While true it suppresses long-press
     * speed-up, and it makes repeated dismiss calls no-ops.
     */
    private var guideShowing = false
    /**
     * The newbie guide dismisses itself this many milliseconds after it appears unless the user
     * touches it first.
     */
    private val guideDelayMillis = 5000L
    /**
     * Kept so the infinite finger animation can be cancelled on dismissal or before a restart.
     */
    private var fingerAnimator: ObjectAnimator? = null

    // 手势识别器，支持长按
    private var gestureDetector: GestureDetectorCompat? = null

    /**
     * Scratch buffers for getLocationOnScreen in offsetEvent, reused for every forwarded touch
     * event rather than allocated per event.
     */
    private val viewLocation = IntArray(2)
    private val parentLocation = IntArray(2)

    // 是否在列表刷新后切换到新的漫剧
    internal var pendingSwitch = false

    // 推荐播放结束提示是否已显示
    private var recommendEndShown = false

    /**
     * Launch arguments copied by loadInitialData. When no series switch is pending, the
     * streamReady collector passes these four values to prepareFirstItem.
     */
    internal var paramSeriesId = -1L
    internal var paramEpisodeId = -1L
    internal var continuePlay = true
    internal var launchFrom: String = ""
    /**
     * Target of a pending series switch, written by onPlayEnd or switchToSeries together with
     * pendingSwitch. They are read once, on the next streamReady emission.
     */
    internal var currentSeriesId = -1L
    internal var currentEpisodeId = -1L
    /**
     * Passed as prepareFirstItem's continuePlay argument. onPlayEnd sets it to true for a finished
     * recommend item, and switchToSeries sets it to false.
     */
    internal var seriesFlag = true
    internal var currentTag: String = ""
    /**
     * Set when a recommend item finishes and triggers a series switch; prepareFirstItem clears it
     * after scrolling to the start item.
     */
    internal var autoPlayPending = false

    /**
     * Receives this fragment and is handed to the adapter, which gives the adapter's items access
     * back to the fragment.
     */
    private var playbackPresenter = PlaybackPresenter(this)

    /**
     * Any value other than ORIENTATION_UNDEFINED makes the next onConfigurationChanged re-scroll
     * to the first visible item and then reset it to UNDEFINED.
     */
    var pendingScrollState = Configuration.ORIENTATION_UNDEFINED

    /**
     * Holds the posted auto-dismiss task so a manual dismiss can cancel it before it fires.
     */
    private var hideGuideRunnable: Runnable? = null

    /**
     * Registered with observeForever, so it is not bound to the view lifecycle and onDestroyView
     * removes it explicitly. It acts on the adapter's selected position, which can differ from the
     * visible one during a scroll.
     */
    private val playStateObserver = Observer<Int?> { state ->
        Logger2.warn(logTag, "playState: $state")
        val streamAdapter = adapter ?: return@Observer
        val pos = streamAdapter.selectedPosition
        // 5: 播放结束, 3: 正在播放
        if (state == 5) {
            // Finishing an ad never reaches onPlayEnd, so the auto-advance logic below only runs
            // for video items.
            if (isAdAt(pos)) {
                Logger2.log("playStateObserver onChanged: is ad item, ignore handle")
                return@Observer
            }
            onPlayEnd(pos)
        } else {
            // Every state other than 5 refreshes the selected holder's play buttons. State 3 also
            // refreshes the title bar and resumes the listen animation, and every other state
            // stops that animation.
            val holder = binding.rvPlaylist.findViewHolderForAdapterPosition(pos)
            (holder as? VideoViewHolder)?.updatePlayButtons()
            if (state == 3) {
                updateTitleBar()
                (holder as? VideoViewHolder)?.resumeListenAnimate()
            } else (holder as? VideoViewHolder)?.stopListenAnimate()
        }
    }

    /**
     * Builds a fresh binding each time and registers the root view with AndroidXFragmentCollector
     * before returning it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FrgVideoBinding.inflate(layoutInflater)
        val root = binding.root
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root)
        return root
    }

    /**
     * initRecyclerView must run before the gesture, observer and snap code, because they all read
     * adapter and the RecyclerView's layout manager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateTitleBar()
        initRecyclerView()
        initGestures()
        loadInitialData()
        registerObservers()
        bindPlaylist()

        LogFactory.get(LogConfig).d("LrVideo===", "播放器页创建")
    }

    /**
     * The retry listener captures the ids read here, so it keeps retrying these ids even after
     * saveStateToBundle rewrites the bundle. When no bundle is present, both ids are -1.
     */
    private fun bindPlaylist() {
        val parent = arguments?.getBundle("param_bundle")
        val seriesId = parent?.getLong("param_series_id") ?: -1L
        val episodeId = parent?.getLong("param_episode_id") ?: -1L
        val retryListener = View.OnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            appScope().launch {
                ToastUtil.show(R.string.retry_playing)
            }
            viewModel.initPlay(seriesId, episodeId)
            EventCollector.getInstance().onViewClicked(v)
        }
        // The first callback tells the view model whether the activity's overlay loading is
        // visible. The second logs a reason and then dismisses the overlay loading and overlay
        // controls.
        viewModel.setLoadingCoordinator(
            { (activity as? VideoActivity)?.isOverlayLoadingVisible() == true },
            { reason: String ->
                (activity as? VideoActivity)?.runOnUiThread {
                    Logger2.warn("LoadingTrace", "activity_overlay/forceDismissForRetry reason=$reason")
                    (activity as? VideoActivity)?.dismissOverlayLoading(true)
                    (activity as? VideoActivity)?.dismissOverlayControls()
                }
            }
        )
        // Hands over the RecyclerView, the view lifecycle and the retry listener, so loading and
        // retry UI follow this view's lifetime.
        viewModel.bindLoadingState(binding.rvPlaylist, viewLifecycleOwner, retryListener)
    }

    private fun registerObservers() {
        // Greenrobot EventBus throws if the same subscriber registers twice, hence the guard;
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle with CREATED on viewLifecycleOwner keeps the collection running
            // for as long as the view exists and cancels it when the view is destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) { observeUpdates() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Every emission re-runs prepareFirstItem. A pending series switch is consumed
                // once and uses the current* fields; otherwise the original launch arguments are
                // reused.
                viewModel.streamReady.collect {
                    if (pendingSwitch) {
                        pendingSwitch = false
                        prepareFirstItem(currentSeriesId, currentEpisodeId, seriesFlag, currentTag)
                    } else {
                        prepareFirstItem(paramSeriesId, paramEpisodeId, continuePlay, launchFrom)
                    }
                }
            }
        }

        // Refreshes progress through onPlayerStateChanged, which only touches the page whose
        // player is the active controller.
        PlayerManager.playStateLive().observe(viewLifecycleOwner) {
            onPlayerStateChanged(it)
        }
        PlayerManager.playStateSticky().observeForever(playStateObserver)

        binding.ivBack.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            (adapter?.selectedItem as? VideoItem)?.let { item -> viewModel.recordCurrentItem(item) }
            requireActivity().onBackPressedDispatcher.onBackPressed()
            EventCollector.getInstance().onViewClicked(it)
        }
        binding.ivShare.setOnClickListener {
            EventCollector.getInstance().onViewClickedBefore(it)
            val item = adapter?.selectedItem
            if (item !is VideoItem) {
                Logger2.warn(logTag, "share item is not VideoItem")
            } else {
                AndroidUtils.openShareDialog(requireActivity(), item)
            }
            EventCollector.getInstance().onViewClicked(it)
        }
        PlayerManager.playErrorData().observe(viewLifecycleOwner) {
            onPlayError(it)
        }
    }

    /**
     * Errors are forwarded only while the selected item is a video; the holder is looked up by
     * layout position through getCurrentViewHolder.
     */
    private fun onPlayError(e: VideoPlayError) {
        val item = adapter?.selectedItem
        if (item !is VideoItem) {
            Logger2.warn(logTag, "playError item is not VideoItem")
            return
        }
        (getCurrentViewHolder() as? VideoViewHolder)?.onPlayError(e)
    }

    /**
     * Compares the pool key of the first visible item with the key of PlayerManager's current
     * controller. Only when they match does the visible page's progress refresh, which leaves
     * pages whose player is not the active one untouched.
     */
    private fun onPlayerStateChanged(state: Int?) {
        val lm = binding.rvPlaylist.layoutManager as? LinearLayoutManager ?: return
        val position = lm.findFirstVisibleItemPosition()
        val item = adapter?.getByPosition(position) as? VideoItem ?: return
        if (VideoPlayerPool.keyFor(item) == VideoPlayerPool.controllerKey(PlayerManager.currentController()))
            (binding.rvPlaylist.findViewHolderForLayoutPosition(position) as? VideoViewHolder)?.refreshProgress()
    }

    /**
     * Builds the paging RecyclerView, its scroll listeners and the adapter. The view cache of 1
     * keeps at most one off-screen page cached by RecyclerView, beyond what the layout keeps
     * attached.
     */
    private fun initRecyclerView() {
        // 创建可控制滑动的 LayoutManager
        binding.rvPlaylist.apply {
            setItemViewCacheSize(1)
            setCanScroll(true)
            layoutManager = object : LinearLayoutManager(context, VERTICAL, false) {
                // 下一集不可直接滑动时，向上滑动速度降为三分之一
                override fun scrollVerticallyBy(
                    dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State
                ): Int {
                    // A positive dy moves toward the next item. When the next video is not cached,
                    // a 90 px drag scrolls only 30 px, and integer division turns a 1 or 2 px step
                    // into 0.
                    if (dy > 0 && !canScrollToNext()) {
                        return super.scrollVerticallyBy(dy / 3, recycler, state)
                    }
                    return super.scrollVerticallyBy(dy, recycler, state)
                }
            }
            // Snaps each fling to exactly one page, which is what makes the first completely
            // visible item a reliable snap target.
            PagerSnapHelper().attachToRecyclerView(this)

            // 添加滑动监听
            addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) {
                    // Retries a deferred ad as soon as its view attaches, forcing the handling
                    // even if snapPosition already equals that position.
                    val position = getChildAdapterPosition(view)
                    if (position != RecyclerView.NO_POSITION && position == pendingAdPosition) {
                        handleSnapPosition(position, true)
                    }
                }

                override fun onChildViewDetachedFromWindow(view: View) {}
            })
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Touch areas dim to 0.5 on every non-idle state and return to 1.0 at idle.
                    // Only at idle is the settled page resolved; it is handled only if it differs
                    // from snapPosition, and then the background correction runs.
                    updateNeighborAlpha(this@VideoFragment.adapter?.selectedPosition ?: -1, newState)
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                    val position = findSnapPosition(recyclerView)
                    if (position != snapPosition) handleSnapPosition(position)
                    correctScrollOnBackground()
                }
            })
        }

        val streamAdapter = VideoStreamAdapter(playbackPresenter)
        // The change listener gets true to show the back button, with the name shown too but only
        // in landscape. It gets false to hide both.
        streamAdapter.setDisplayMode(resources.configuration.orientation)
        streamAdapter.setChangeListener { withoutShadowY ->
            if (withoutShadowY) {
                binding.ivBack.visibility = View.VISIBLE
                if (OrientationHelper.isLandscape(resources.configuration.orientation))
                    binding.tvName.visibility = View.VISIBLE
            } else {
                binding.ivBack.visibility = View.GONE
                binding.tvName.visibility = View.GONE
            }
        }
        adapter = streamAdapter
        binding.rvPlaylist.adapter = adapter

        // Scrolling starts enabled only outside landscape; onConfigurationChanged re-applies this
        // rule on each rotation.
        updateScrollEnabled(resources.configuration.orientation)
    }

    /**
     * The detector only reports long presses; onDown returning true keeps it receiving the rest of
     * each gesture. A long press on an ad is ignored, while one on a video starts 2x playback,
     * halts any fling and sends the player a cancel so its own gesture handling ends.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initGestures() {
        gestureDetector =
            GestureDetectorCompat(
                requireContext(),
                object : GestureDetector.SimpleOnGestureListener() {

                    override fun onLongPress(e: MotionEvent) {
                        if (guideShowing) return

                        val lm = binding.rvPlaylist.layoutManager as? LinearLayoutManager
                        // 当前可完整显示的位置
                        val pos = lm?.findLastCompletelyVisibleItemPosition() ?: -1
                        if (pos == -1) return

                        if (!isAdAt(pos)) {
                            onLongPressStart()
                            binding.rvPlaylist.stopScroll()
                            dispatchCancelTouch(e)
                        }
                    }

                    override fun onDown(e: MotionEvent): Boolean {
                        // return true 才能被onLongPress捕获
                        return true
                    }
                })

        // 长按手势通过全屏透明视图拦截，再转发给播放器
        binding.vLongPressInterceptor.setOnTouchListener { _, event ->
            gestureDetector?.onTouchEvent(event)
            // isMuted is read after the detector call but before onLongPressEnd, so while a long
            // press is active its events, including the releasing UP, are not forwarded to the
            // player. Returning true makes the interceptor consume everything; the player only
            // ever sees offset copies.
            val longPressed = adapter?.isMuted == true

            if (event.actionMasked == MotionEvent.ACTION_UP ||
                event.actionMasked == MotionEvent.ACTION_CANCEL
            ) onLongPressEnd()

            if (!longPressed)
                dispatchTouch(event)
            true
        }
    }

    /**
     * Clears play tracking, then resolves the launch mode in a coroutine. "common_entrance" and
     * "player" rebuild from the current controller, "inner_click" uses a serialized VideoView
     * list, and "recreate" (written by saveStateToBundle) recovers play. Any other value takes the
     * history or fast-start path.
     */
    private fun loadInitialData() {
        // 清理上次播放状态
        viewModel.clearPlayTracking()

        lifecycleScope.launch {
            val param = arguments?.getBundle("param_bundle")
            val launchFrom = param?.getString("param_launch_from")
            val seriesId = param?.getLong("param_series_id") ?: -1L
            // A missing key defaults to 1, meaning continue playing; a missing bundle makes the
            // comparison null == 1, which is false.
            val needContinuePlay = param?.getInt("param_need_continue_play", 1) == 1
            val episodeId = param?.getLong("param_episode_id") ?: -1L
            paramSeriesId = seriesId
            paramEpisodeId = episodeId
            continuePlay = needContinuePlay
            this@VideoFragment.launchFrom = launchFrom.orEmpty()
            reportCloseButtonExposure(seriesId)
            Logger2.log("点击 launchFrom: $launchFrom isActive=${PlayerManager.isActive()}")
            when (launchFrom) {
                "common_entrance", "player" -> {
                    LogFactory.create(LogConfig)
                        .d("LrVideo_PlayStart", "播放器页启动，准备播放历史")
                    if (PlayerManager.isActive()) VideoPlayerPool.pool()
                        .release(PlayerManager.currentController())
                    // The list handed to initPlay is parsed from PlayerManager's current
                    // controller.
                    val list = VideoItem.parse(PlayerManager.currentController())
                    viewModel.initPlay(seriesId, episodeId, list)
                    return@launch
                }
                "inner_click" -> {
                    val playList =
                        param?.getSerializable("param_play_list") as? ArrayList<VideoView>
                    val episodes = viewModel.buildEpisodeList(seriesId, playList)
                    viewModel.initPlay(seriesId, episodeId, episodes)
                    return@launch
                }
                "recreate" -> {
                    viewModel.recoverPlay(seriesId, episodeId)
                    return@launch
                }
            }

            // Blank or absent URLs both become "", and the fast path below then cannot run.
            val firstSectionUrl =
                param?.getString("param_first_section_url")?.takeIf { !it.isNullOrEmpty() }
                    ?: ""
            val firstSectionVideoId =
                param?.getLong("param_first_section_video_id", 0L) ?: 0L
            val history = viewModel.fetchListenHistory(seriesId)
            val hasHistory = history != null
            LogFactory.get(LogConfig)
                .d(
                    "LrVideo_PlayStart",
                    "hasHistory $hasHistory firstSectionUrl $firstSectionUrl  firstSectionVideoId$firstSectionVideoId"
                )
            // The fast path needs a non-empty URL, a positive video id and no listen history.
            // Otherwise, with continue-play on and no history, playEpisodeId is -1; with it off,
            // the argument episode is used.
            if (firstSectionUrl.isNotEmpty() && firstSectionVideoId > 0L && !hasHistory)
                viewModel.initPlayFast(seriesId, firstSectionUrl, firstSectionVideoId)
            else {
                val playEpisodeId =
                    if (needContinuePlay) (history?.episodeId ?: -1L) else episodeId
                viewModel.initPlay(seriesId, playEpisodeId)
            }
        }
    }

    /**
     * Scrolls without animation to the position the view model computes, then forces snap handling
     * so playback starts even when snapPosition already matches. The newbie guide and the VIP
     * toast are mutually exclusive on each call.
     */
    internal fun prepareFirstItem(seriesId: Long, episodeId: Long, continuePlay: Boolean, tag: String) {
        Logger2.info("LrVideo_PlayStart", "prepareFirstItem")
        lifecycleScope.launch {
            val position = viewModel.findStartPosition(seriesId, episodeId, continuePlay, tag)
            binding.rvPlaylist.scrollToPosition(position)
            handleSnapPosition(position, true)
            autoPlayPending = false
            if (shouldShowNewbieGuide()) showNewbieGuide() else showVipToastIfNeeded()
        }
    }

    /**
     * With no adapter this checks position 0, and isAdAt then returns false because data is
     * absent.
     */
    fun isCurrentAd(): Boolean = isAdAt(adapter?.selectedPosition ?: 0)

    /**
     * Play-next is blocked while the playlist or comment dialog fragment is visible, or while the
     * app state reports an overlay.
     */
    private fun isPlayNextBlocked(): Boolean {
        val dialogShowing = AndroidUtils.hasVisibleTaggedFragment(
            requireActivity().supportFragmentManager,
            listOf("play_list_dialog", "comment_dialog")
        )
        return dialogShowing || ServiceLocator.appState()?.isOverlayShowing() == true
    }

    /**
     * Out-of-range positions, including -1, return false through getOrNull.
     */
    private fun isAdAt(position: Int): Boolean =
        adapter?.data?.getOrNull(position) is AdItem

    /**
     * A video target registers its episode id with PlayerManager. An ad or out-of-range target
     * records only the reason with a suffix, for example "normal_episode_end/no_video_target".
     */
    private fun markSwitchTarget(position: Int, reason: String) {
        val item = adapter?.data?.getOrNull(position) as? VideoItem
        if (item != null) {
            PlayerManager.markNextTarget(item.episodeId, reason)
        } else {
            PlayerManager.markNextReason("$reason/no_video_target")
        }
    }

    /**
     * Returns true until dismissNewbieGuide stores the flag, so the guide can reappear on every
     * launch until it is dismissed once.
     */
    private fun shouldShowNewbieGuide(): Boolean = !SpHelper.getBoolean(KEY_GUIDE_HAS_SHOWN, false)

    /**
     * Shifts the event by the screen offset between the two views. If the interceptor sits at
     * y=100 and the player at y=40, 60 is added, so a touch at local y=10 arrives at the player as
     * y=70.
     */
    private fun offsetEvent(event: MotionEvent, from: View, to: View) {
        from.getLocationOnScreen(viewLocation)
        to.getLocationOnScreen(parentLocation)
        event.offsetLocation(
            (viewLocation[0] - parentLocation[0]).toFloat(),
            (viewLocation[1] - parentLocation[1]).toFloat()
        )
    }

    /**
     * State 0 is RecyclerView's idle state, which gives full alpha; any movement gives 0.5. Only
     * the current holder also refreshes its controls, and neighbours that are not laid out come
     * back null and are skipped.
     */
    private fun updateNeighborAlpha(position: Int, scrollState: Int) {
        if (position < 0) return
        val alpha = if (scrollState == 0) 1.0f else 0.5f
        val previous = binding.rvPlaylist.findViewHolderForAdapterPosition(position - 1)
        (previous as? VideoViewHolder)?.getTouchArea()?.alpha = alpha

        val current = binding.rvPlaylist.findViewHolderForAdapterPosition(position) as? VideoViewHolder
        current?.getTouchArea()?.alpha = alpha
        current?.updatePlayButtons()
        current?.updateListenLayout()
        current?.setClearState()
        current?.refreshProgress()

        val next = binding.rvPlaylist.findViewHolderForAdapterPosition(position + 1)
        (next as? VideoViewHolder)?.getTouchArea()?.alpha = alpha
    }

    /**
     * Chooses what follows a finished video. If play-next is blocked and the app is in the
     * foreground, or its state is unknown, the same item replays at the current speed. If blocked
     * in the background, a PlayNextEvent is posted and the normal flow continues. A series end
     * then stops, waits or advances to a recommendation. A finished recommend item switches
     * series, and any other item advances by one.
     */
    private fun onPlayEnd(position: Int) {
        Logger2.log("onPlayEnd pos=$position")
        val holder = binding.rvPlaylist.findViewHolderForLayoutPosition(position) as? VideoViewHolder
        if (isPlayNextBlocked()) {
            val appState = ServiceLocator.appState()
            if (appState == null || appState.isAppOnForeground()) {
                viewModel.playItem(adapter?.selectedItem as? VideoItem, playMp = adapter?.speed ?: 1.0f)
                return
            }
            EventBus.getDefault().post(PlayNextEvent())
        }
        if (viewModel.isSeriesEnd(position)) {
            // A logged-out user stops at the series end: playback is stopped, a toast is shown and
            // the holder's controls reflect the stop.
            if (!AccountManager.isLogin()) {
                PlayerManager.currentController()?.setPlayState(1)
                ToastUtil.show(R.string.video_last_episode)
                holder?.updatePlayButtons()
                holder?.stopListenAnimate()
                return
            }
            if (viewModel.hasRecommendAfter(position)) {
                // recommendEndShown is never reset, so this toast appears once per fragment
                // instance even though the advance still happens each time.
                if (!recommendEndShown) {
                    recommendEndShown = true
                    ToastUtil.show(R.string.video_recommend_play_end)
                }
                // Advances 500 ms later, giving the toast time to appear before the list moves.
                binding.rvPlaylist.postDelayed({
                    val next = position + 1
                    markSwitchTarget(next, "last_episode_to_recommend")
                    scrollAndPlay(next)
                }, 500L)
            } else {
                ToastUtil.show(R.string.video_no_more_recommend)
            }
        } else if (viewModel.isRecommendItem(position)) {
            val item = adapter?.data?.getOrNull(position) as? VideoItem
            if (item?.isLastEpisode == true) {
                Logger2.warn(logTag, "推荐漫剧最后一集播放结束")
                binding.rvPlaylist.post {
                    val next = position + 1
                    markSwitchTarget(next, "recommend_episode_end")
                    scrollAndPlay(next)
                }
                return
            }
            // Saves the recommend item as the switch target; streamReady then prepares it once
            // switchSeries rebuilds the list.
            if (item != null) {
                currentSeriesId = item.seriesId
                currentEpisodeId = item.episodeId
                seriesFlag = true
                currentTag = ""
                pendingSwitch = true
                autoPlayPending = true
            }
            viewModel.switchSeries(position)
        } else {
            // A regular episode end moves to the next position, whether that is a video, an ad or
            // past the end.
            val next = position + 1
            markSwitchTarget(next, "normal_episode_end")
            scrollAndPlay(next)
        }
    }

    /**
     * While the app is in the background, jumps back without animation to the adapter's selected
     * position and re-handles it, undoing any drift left by a scroll that settled elsewhere.
     */
    internal fun correctScrollOnBackground() {
        if (ServiceLocator.appState()?.isAppInBackground() == true) {
            val newPos = adapter?.selectedPosition ?: 0
            Logger2.debug("Correction: App on background, re-scroll to newPos=$newPos")
            binding.rvPlaylist.scrollToPosition(adapter?.selectedPosition ?: 0)
            handleSnapPosition(newPos)
        }
    }

    /**
     * Prefers a fully visible item. Mid-scroll with none fully shown, it falls back to the first
     * partially visible one, and it returns -1 when nothing is laid out or the layout manager is
     * not linear.
     */
    private fun findSnapPosition(recyclerView: RecyclerView): Int {
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return -1
        return lm.findFirstCompletelyVisibleItemPosition().takeIf { it != -1 }
            ?: lm.findLastCompletelyVisibleItemPosition().takeIf { it != -1 }
            ?: lm.findFirstVisibleItemPosition().takeIf { it != -1 }
            ?: lm.findLastVisibleItemPosition()
    }

    /**
     * Any touch on the guide, starting with ACTION_DOWN, dismisses it, and a tap also dismisses it
     * through the detector. Returning false leaves the event unconsumed by this listener. The
     * guide also closes itself after guideDelayMillis; because dismissNewbieGuide checks
     * guideShowing, only the first of these triggers does anything.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showNewbieGuide() {
        guideShowing = true
        binding.layoutGuide.visibility = View.VISIBLE
        startFingerAnimation()
        val tapDetector = GestureDetectorCompat(
            requireContext(),
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    dismissNewbieGuide()
                    return true
                }
            })
        binding.layoutGuide.setOnTouchListener { _, event ->
            tapDetector.onTouchEvent(event)
            dismissNewbieGuide()
            false
        }
        val runnable = Runnable { dismissNewbieGuide() }
        hideGuideRunnable = runnable
        mainHandler.postDelayed(runnable, guideDelayMillis)
    }

    /**
     * Unlike a recommend-end switch, this passes continuePlay=false to prepareFirstItem and
     * targets the given video id. It leaves autoPlayPending untouched.
     */
    fun switchToSeries(item: VideoView, position: Int) {
        currentSeriesId = item.collectionId
        currentEpisodeId = item.videoId
        seriesFlag = false
        currentTag = ""
        pendingSwitch = true
        viewModel.switchSeries(position)
    }

    /**
     * Action 1 steps back and action 2 steps forward, clamped to the list: action 1 at position 0
     * targets 0 again, and action 2 on the last item stays there. Actions 3 and 4 play and pause.
     * Nothing happens while the selected item is an ad or the list is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handEvent(event: MediaSessionEvent) {
        val current = adapter?.selectedPosition ?: -1
        val itemCount = adapter?.itemCount ?: 0
        if (itemCount == 0) return
        if (isAdAt(current)) {
            Logger2.warn(logTag, "is AD item, ignore media session operation")
            return
        }
        when (event.action) {
            1 -> {
                val target = maxOf(0, current - 1)
                if (isAdAt(target)) {
                    VideoStreamDataManager.updateCurrentItemKey(null, "pre")
                } else {
                    VideoStreamDataManager.updateCurrentItemKey(
                        adapter?.data?.getOrNull(target) as? VideoItem, "pre", true
                    )
                }
                scrollAndPlay(target, 1)
            }
            2 -> {
                val target = minOf(itemCount - 1, current + 1)
                if (isAdAt(target)) {
                    VideoStreamDataManager.updateCurrentItemKey(null, "next")
                } else {
                    VideoStreamDataManager.updateCurrentItemKey(
                        adapter?.data?.getOrNull(target) as? VideoItem, "next", true
                    )
                }
                scrollAndPlay(target, 2)
            }
            3 -> PlayerManager.play()
            4 -> PlayerManager.pause()
        }
    }

    /**
     * If the selected item already has this video id, playback simply resumes. Otherwise the
     * video's position is looked up, and the view model may substitute an ad position. The jump
     * happens first, and the follow-up is posted so the target holder exists before it is selected
     * and played.
     */
    fun scrollToVideo(item: VideoView) {
        val d = adapter ?: return
        val key = d.selectedItem as? VideoItem
        val old = key?.episodeInfo?.videoId
        val now = item.videoId

        if (old == null || old != now) {
            var pos = d.findPositionByVideoId(now)
            if (pos == -1) {
                Logger2.warn(logTag, "scrollToItem: item $item not found")
                return
            }
            viewModel.getAdPosition(old, now)?.let { pos = it }
            val target = pos
            binding.rvPlaylist.scrollToPosition(target)
            binding.rvPlaylist.post {
                viewModel.setCurrentPosition(target)
                handleSnapPosition(target)
                updateNeighborAlpha(target, 0)
            }
        } else PlayerManager.currentController()?.play()
    }

    private fun showShareButton() {
        binding.ivShare.visibility = View.VISIBLE
    }

    /**
     * Only VIP and SVIP users see the toast, at most once per date value. SVIP swaps in its own
     * icon and text. The toast hides after 3 s, and the date is written only when the toast was
     * shown.
     */
    private fun showVipToastIfNeeded() {
        val today = AndroidUtils.getCurrentDate()
        val lastShown = PrefsProvider.of(SpHelper).getString(KEY_LAST_SHOW_TOAST_TIME, "")
        if ((VipHelper.isVip() || VipHelper.isSvip()) && lastShown != today) {
            val root = binding.layoutVipToast.root
            if (VipHelper.isSvip()) {
                binding.layoutVipToast.ivVipLevel.setImageResource(R.drawable.icon_level_svip)
                binding.layoutVipToast.tvVipTip.text = getString(R.string.svip_ad_free)
            }
            root.visibility = View.VISIBLE
            root.postDelayed({ root.visibility = View.GONE }, 3000L)
            PrefsProvider.of(SpHelper).putString(KEY_LAST_SHOW_TOAST_TIME, today)
        }
    }

    /**
     * direction: 1 向上，2 向下
     */
    private fun scrollAndPlay(position: Int, direction: Int = 2, smoothScroll: Boolean = true) {
        // An ad target in the background is skipped one step in the scroll direction, clamped to
        // the list. For example, with 8 items an ad at 5 becomes 6, and an ad at 0 going up stays
        // 0. In the foreground, an ad or comic item, meaning layout value 2, forces portrait and
        // delays the scroll by 500 ms. The background always uses a jump.
        var target = position
        var smooth = smoothScroll
        var adDelay = 0L
        if (isAdAt(target)) {
            val appState = ServiceLocator.appState()
            if (appState != null && !appState.isAppOnForeground()) {
                Logger2.warn(logTag, "位于后台，跳过广告")
                target = if (direction == 1) {
                    (target - 1).coerceAtLeast(0)
                } else {
                    (target + 1).coerceAtMost(adapter?.itemCount?.minus(1) ?: 0)
                }
            } else if (activity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                Logger2.warn(logTag, "回到竖屏看广告")
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                adDelay = 500L
            }
        }
        val item = adapter?.data?.getOrNull(target) as? VideoItem
        val isComic = item?.seriesInfo?.info?.layout == 2
        var postDelay = adDelay
        if (isComic && ServiceLocator.appState()?.isAppOnForeground() == true &&
            activity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ) {
            Logger2.warn(logTag, "回到竖屏看漫剧")
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            postDelay = 500L
        }
        if (ServiceLocator.appState()?.isAppInBackground() == true) {
            smooth = false
        }
        binding.rvPlaylist.postDelayed({
            Logger2.debug("scrollToPosition, from ${adapter?.selectedPosition} to $target, smoothScroll=$smooth")
            if (smooth) {
                binding.rvPlaylist.smoothScrollToPosition(target)
            } else {
                binding.rvPlaylist.scrollToPosition(target)
            }
            // Posted after the scroll so holders are laid out. The final snap handling is not
            // forced, so a target equal to snapPosition only updates the selection.
            binding.rvPlaylist.post {
                viewModel.setCurrentPosition(target)
                handleSnapPosition(target)
                updateNeighborAlpha(target, 0)
            }
        }, postDelay)
    }

    /**
     * Returns true when there is no adapter, the selection is last or invalid, or the next item is
     * not a video. Otherwise the result depends on whether the next video is cached, which gates
     * the reduced scroll speed above.
     */
    private fun canScrollToNext(): Boolean {
        val streamAdapter = adapter ?: return true
        val current = streamAdapter.selectedPosition
        if (current >= 0 && current < streamAdapter.data.size - 1) {
            val next = streamAdapter.data.getOrNull(current + 1) as? VideoItem ?: return true
            return viewModel.isCachedVideo(next.episodeInfo.videoId)
        }
        return true
    }

    /**
     * Works on a copy, so the original event stays intact for the interceptor; the copy is
     * recycled right after dispatch.
     */
    private fun dispatchCancelTouch(event: MotionEvent) {
        val interceptor = binding.vLongPressInterceptor
        val player = binding.flPlayer
        val cancel = MotionEvent.obtain(event)
        cancel.action = MotionEvent.ACTION_CANCEL
        offsetEvent(cancel, interceptor, player)
        player.dispatchTouchEvent(cancel)
        cancel.recycle()
    }

    private fun dispatchTouch(event: MotionEvent) {
        val interceptor = binding.vLongPressInterceptor
        val player = binding.flPlayer
        val copy = MotionEvent.obtain(event)
        offsetEvent(copy, interceptor, player)
        player.dispatchTouchEvent(copy)
        copy.recycle()
    }

    /**
     * Pushes the new orientation to the adapter and title bar. Any re-scroll requested through
     * pendingScrollState happens here, and landscape disables paging.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger2.log("onConfigurationChanged dir=${newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE}")
        adapter?.setDisplayMode(newConfig.orientation)
        updateTitleBar()
        if (pendingScrollState != Configuration.ORIENTATION_UNDEFINED) {
            val lm = binding.rvPlaylist.layoutManager as? LinearLayoutManager
            val position = lm?.findFirstVisibleItemPosition() ?: -1
            binding.rvPlaylist.scrollToPosition(position)
            pendingScrollState = Configuration.ORIENTATION_UNDEFINED
            Logger2.log("onConfigurationChanged findFirstCompletelyVisibleItemPosition position=$position")
        }
        updateScrollEnabled(newConfig.orientation)
    }

    /**
     * Returns the current controller to the player pool and releases view-model resources, even
     * though the view model itself is scoped to the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 释放当前控制器回池
        VideoPlayerPool.pool().recycle(VideoPlayerPool.controllerKey(PlayerManager.currentController()))
        viewModel.releaseResources()
    }

    /**
     * The forever observer and the EventBus subscription are not tied to the view lifecycle, so
     * they are removed here to stop callbacks from reaching a destroyed binding. Detaching the
     * adapter lets the RecyclerView release its holders.
     */
    override fun onDestroyView() {
        // 清空加载状态回调
        viewModel.setLoadingCoordinator()
        // 清理 Adapter 遗留数据
        adapter?.clearPendingCallbacks()
        binding.rvPlaylist.adapter = null
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        PlayerManager.playStateSticky().removeObserver(playStateObserver)
    }

    /**
     * Saves the selection for a later recreate and ends any active long press, so speed and
     * activity state are restored before pausing.
     */
    override fun onPause() {
        saveStateToBundle()
        onLongPressEnd()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Posted so the refresh runs after the RecyclerView's pending layout pass.
        binding.rvPlaylist.post {
            refreshCurrentItem()
        }
    }

    /**
     * Always refreshes alpha, falling back to position 0 when there is no adapter. Holder controls
     * are refreshed only when the adapter reports ready and the selected holder is laid out.
     */
    private fun refreshCurrentItem() {
        updateNeighborAlpha(adapter?.selectedPosition ?: 0, 0)
        if (adapter?.isReady() == true) {
            val holder = binding.rvPlaylist.findViewHolderForAdapterPosition(adapter?.selectedPosition ?: 0)
                ?: return
            (holder as? VideoViewHolder)?.updatePlayButtons()
            (holder as? VideoViewHolder)?.updateListenLayout()
            (holder as? VideoViewHolder)?.setClearState()
            (holder as? VideoViewHolder)?.refreshProgress()
        }
    }

    /**
     * The map's hashCode serves as the element identity passed to bindElement, so equal series ids
     * produce equal identities. The same parameters are also passed as the element's data.
     */
    fun reportCloseButtonExposure(seriesId: Long?) {
        val map = LinkedHashMap<String, Any?>()
        map["lr_media_id"] = seriesId
        map["lr_media_type"] = 63
        ExposureReporter.reporter().bindElement(binding.ivBack, "close_button", map.hashCode(), map)
    }

    private fun startFingerAnimation() {
        val finger = binding.layoutGuide.findViewById<ImageView>(R.id.iv_finger_guide) ?: return
        fingerAnimator?.cancel()
        // 42 dp converted to pixels, for example 126 px at density 3. The finger swings from +126
        // to -126 and back, taking 900 ms each way, until it is cancelled.
        val distance = 42 * resources.displayMetrics.density
        val animator = ObjectAnimator.ofFloat(finger, "translationY", distance, -distance)
        animator.duration = 900L
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.REVERSE
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
        fingerAnimator = animator
    }

    /**
     * The adapter's isMuted flag doubles as the "long press active" marker that the touch
     * listener, handleSnapPosition and onLongPressEnd all check.
     */
    private fun onLongPressStart() {
        val streamAdapter = adapter ?: return
        streamAdapter.isMuted = true
        (activity as? VideoActivity)?.setLongPressed(true)
        (getCurrentViewHolder() as? VideoViewHolder)?.applyPlaybackSpeed(2.0f)
    }

    /**
     * Looks up the holder by layout position using the adapter's selection, which is -1 when no
     * adapter exists.
     */
    private fun getCurrentViewHolder(): RecyclerView.ViewHolder? {
        val position = adapter?.selectedPosition ?: -1
        return binding.rvPlaylist.findViewHolderForLayoutPosition(position)
    }

    private fun cancelFingerAnimation() {
        fingerAnimator?.cancel()
        fingerAnimator = null
    }

    /**
     * Does nothing unless a long press is active, so onPause and every UP or CANCEL can call it
     * freely. Restores the adapter's normal speed instead of a fixed 1.0.
     */
    private fun onLongPressEnd() {
        val streamAdapter = adapter ?: return
        if (!streamAdapter.isMuted) return
        streamAdapter.isMuted = false
        (activity as? VideoActivity)?.setLongPressed(false)
        (getCurrentViewHolder() as? VideoViewHolder)?.applyPlaybackSpeed(streamAdapter.speed)
    }

    /**
     * Writes into the same nested bundle held in arguments and marks it "recreate". A later
     * loadInitialData on these arguments therefore takes the recoverPlay path for the saved
     * episode.
     */
    private fun saveStateToBundle() {
        val bundle = arguments?.getBundle("param_bundle") ?: return
        val item = adapter?.selectedItem as? VideoItem ?: return
        bundle.putLong("param_series_id", item.seriesId)
        bundle.putLong("param_episode_id", item.episodeId)
        bundle.putInt("param_need_continue_play", 1)
        bundle.putString("param_launch_from", "recreate")
    }

    /**
     * Returns false when there is no adapter, when the video id is not in the list, or when the
     * next entry is not a video, for example an ad or the end of the list. Otherwise it jumps
     * without animation and returns true.
     */
    internal fun autoPlayNextSeries(lastVideoId: Long): Boolean {
        val d = adapter ?: return false
        val pos = d.findPositionByVideoId(lastVideoId)
        if (pos == -1) {
            Logger2.log("autoPlayNextSeriesMode: last episode not found")
            return false
        }

        val nextIndex = pos + 1
        val next = d.data.getOrNull(nextIndex) as? VideoItem
        if (next == null) {
            Logger2.log("autoPlayNextSeriesMode: next item not found")
            return false
        }

        Logger2.log("autoPlayNextSeriesMode: playing next item at $nextIndex")
        scrollAndPlay(nextIndex, smoothScroll = false)
        return true
    }

    /**
     * The view model and the adapter's selection are updated on every call, repeats included;
     * playback starts only when forced or when the position is new. A recommend video loads
     * history on appScope before bindSnapItem runs on Main. A video without a laid-out holder is
     * played through the view model, and a pending long press re-applies 2x.
     */
    internal fun handleSnapPosition(position: Int, force: Boolean = false) {
        val streamAdapter = adapter ?: return
        if (position == -1) return
        viewModel.onSnapped(position)
        val item = streamAdapter.data.getOrNull(position)
        streamAdapter.selectedItem = item
        if (!force && snapPosition == position) return
        snapPosition = position
        if (item is VideoItem) {
            VideoStreamDataManager.updateCurrentItemKey(
                item, if (force) "handleSnapPosition(force)" else "handleSnapPosition", true
            )
            val holder = binding.rvPlaylist.findViewHolderForAdapterPosition(position) as? VideoViewHolder
            if (viewModel.isRecommendItem(position)) {
                appScope().launch {
                    val history = viewModel.fetchListenHistory(item.seriesId)
                    withContext(Dispatchers.Main) {
                        bindSnapItem(holder, item, history, streamAdapter)
                    }
                }
            } else if (holder == null) {
                viewModel.playItem(item, null, streamAdapter.speed)
            } else {
                holder.startPlay()
            }
            if (streamAdapter.isMuted) {
                streamAdapter.isMuted = true
                holder?.applyPlaybackSpeed(2.0f)
            }
            if (OrientationHelper.isPortrait(resources.configuration.orientation)) {
                showShareButton()
            } else {
                hideShareButton()
            }
        } else if (item is AdItem) {
            VideoStreamDataManager.updateCurrentItemKey(null, "handleSnapPositionAd", true)
            hideShareButton()
            val holder = binding.rvPlaylist.findViewHolderForAdapterPosition(position) as? AdViewHolder
            if (holder != null) {
                holder.startPlay()
                pendingAdPosition = -1
            } else {
                Logger2.warn(logTag, "AdViewHolder not found for pos $position, pending play")
                pendingAdPosition = position
            }
        }
    }

    /**
     * Runs once per showing: it cancels the timer, persists the shown flag, stops the finger
     * animation and fades the guide out over 200 ms. Alpha is reset to 1 after hiding so a later
     * showing is visible, and the selected holder's player layout refreshes last.
     */
    private fun dismissNewbieGuide() {
        if (!guideShowing) return
        guideShowing = false
        hideGuideRunnable?.let { mainHandler.removeCallbacks(it) }
        hideGuideRunnable = null
        SpHelper.putBoolean(KEY_GUIDE_HAS_SHOWN, true)
        cancelFingerAnimation()
        binding.layoutGuide.setOnClickListener(null)
        binding.layoutGuide.animate().alpha(0.0f).setDuration(200L).withEndAction {
            binding.layoutGuide.visibility = View.GONE
            binding.layoutGuide.alpha = 1.0f
            val position = adapter?.selectedPosition ?: -1
            (binding.rvPlaylist.findViewHolderForAdapterPosition(position) as? VideoViewHolder)
                ?.refreshPlayerLayout("guide_dismissed")
        }.start()
    }

    private fun hideShareButton() {
        binding.ivShare.visibility = View.GONE
    }

    /**
     * The next updateScrollEnabled call from onConfigurationChanged overrides this and
     * enableScroll.
     */
    fun disableScroll() {
        binding.rvPlaylist.setCanScroll(false)
    }

    private fun updateScrollEnabled(orientation: Int) {
        binding.rvPlaylist.setCanScroll(orientation != Configuration.ORIENTATION_LANDSCAPE)
    }

    fun getSeriesAdManager(): SeriesAdManager? = viewModel.getSeriesAdManager()

    fun isGuideShowing(): Boolean = guideShowing

    fun enableScroll() {
        binding.rvPlaylist.setCanScroll(true)
    }

    /**
     * Portrait always shows back and share. Landscape needs the controller's current item to be a
     * VideoItem and otherwise leaves the views as they are. The name is "title|第3集" for a titled
     * series at section 3; otherwise it is the short name, or the title when the short name is
     * null or empty.
     */
    private fun updateTitleBar() {
        if (OrientationHelper.isPortrait(resources.configuration.orientation)) {
            binding.ivBack.visibility = View.VISIBLE
            binding.tvName.visibility = View.GONE
            binding.ivShare.visibility = View.VISIBLE
        } else {
            val episode = ((PlayerManager.currentController()?.currentItem() as? VideoPlayItem<*>)?.data as? VideoItem) ?: return
            val seriesTitle = episode.seriesInfo?.info?.name.orEmpty()
            val section = episode.episodeInfo.section
            val displayName = when {
                seriesTitle.isNotEmpty() && section > 0 -> "$seriesTitle|第${section}集"
                episode.episodeInfo.shortName.isNullOrEmpty() -> episode.episodeInfo.title
                else -> episode.episodeInfo.shortName
            }
            binding.tvName.text = displayName
            binding.tvName.visibility = View.VISIBLE
            binding.ivShare.visibility = View.GONE
            binding.ivBack.visibility = View.VISIBLE
        }
    }
}
