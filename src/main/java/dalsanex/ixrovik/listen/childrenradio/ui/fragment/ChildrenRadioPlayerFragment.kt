/*
 * Shows a children's radio player: a collapsing header with the cover, the current track and
 * entity, and a progress bar for the current time period, above a list of scheduled sections with
 * a sticky bar for the section now airing. On view creation the fragment resolves the radio id,
 * wires the views, observes the ViewModel, shows cached data at once and then requests a network
 * load. handlePlayerData fills the list, the timeline and the radio info, and caches them. A time
 * ticker and EventBus events from the player keep the progress, the play state and the playing
 * highlight current. Shared flags such as radioId, dataLoaded, atTop and hasList control when the
 * list may scroll, when the app bar may collapse and when the page reloads.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DateUtil
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.NetWorkUtil
import dalsanex.ixrovik.baseutil.utils.NetworkUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.ToastUtil
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioCacheData
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioEntityItem
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioPlayerData
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioSectionItem
import dalsanex.ixrovik.listen.childrenradio.model.ChildrenRadioTimelineItem
import dalsanex.ixrovik.listen.childrenradio.ui.activity.ChildrenRadioPlayerActivity
import dalsanex.ixrovik.listen.childrenradio.ui.adapter.ChildrenRadioPlayerAdapter
import dalsanex.ixrovik.listen.childrenradio.ui.widget.ChildrenPlayerControlsView
import dalsanex.ixrovik.listen.childrenradio.ui.widget.ChildrenRadioGuideView
import dalsanex.ixrovik.listen.childrenradio.viewModel.ChildRadioPlayerViewModel
import dalsanex.ixrovik.listen.common.utils.XlogUploadUtils
import dalsanex.ixrovik.listen.databinding.ChildrenRadioPlayerTopBinding
import dalsanex.ixrovik.listen.databinding.FragmentChildrenRadioPlayerBinding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.mediaplayer.utils.ServerTimeUtils
import dalsanex.ixrovik.mediaplayer.utils.TimeTickerManager
import dalsanex.ixrovik.pro.R

import collect.CollectStatusChangeEvent

import com.google.android.material.appbar.AppBarLayout
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector

import dialog.CommonDialog
import dialog.DialogFactory

import eventreport.EventReport

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlin.math.abs

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import log.LogConfig
import log.LogFactory

import network.NetworkChangeEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.libpag.PAGFile

import playevent.PlayErrorEvent
import playevent.PlayerUiRefreshEvent

import player.PlayerManager

import playstate.PlayStateChangeEvent

import prefs.PreferenceHelper

import radio.ChildrenRadioHelper
import radio.RadioTimeFormatter

import radioevent.RadioCloseEvent
import radioevent.RadioRefreshEvent

import router.JumpRouter

import sleep.SleepTimerManager
import sleep.SleepTimerSettings
import sleep.SleepTimerState

/**
 * Hosted by ChildrenRadioPlayerActivity when getPlayerActivity resolves one; every call on the
 * activity is null-safe, so the fragment also runs without it.
 */
@Deprecated(message = "此 Fragment 已被新版本替换，请使用 ChildrenRadioPlayerFragmentV2", replaceWith = ReplaceWith("ChildrenRadioPlayerFragmentV2"))
class ChildrenRadioPlayerFragment : BaseFragment() {

    /**
     * Bound only when the inflated layout contains layout_sticky_top; it stays null otherwise, and
     * every use goes through a safe call.
     */
    private var topBinding: ChildrenRadioPlayerTopBinding? = null

    /**
     * Loaded on first access from updateTopBar; if the fragment has no context at that moment the
     * lazy value is null and stays null for the life of the fragment.
     */
    private val pagFile: PAGFile? by lazy {
        val context = context ?: return@lazy null
        val assetManager = context.assets ?: return@lazy null
        PAGFile.Load(assetManager, "pag_children_radio_playing.pag")
    }

    private lateinit var viewBinding: FragmentChildrenRadioPlayerBinding

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it lives as long as the
     * fragment, not the activity.
     */
    private val viewModel: ChildRadioPlayerViewModel by lazy {
        ViewModelProvider(this).get(ChildRadioPlayerViewModel::class.java)
    }

    /**
     * Holds the absolute server time in seconds, not an offset; updateProgress subtracts
     * periodStart to get the elapsed part of the period.
     */
    private var currentPosition = 0L

    /**
     * Comes from the "id" argument or from the playing item, and is replaced when onRadioChanged
     * gets a different station.
     */
    private var radioId = 0L
    /**
     * Last AppBarLayout offset: 0 when fully expanded, and down to minus totalScrollRange when
     * collapsed.
     */
    private var verticalOffset: Int = 0
    /**
     * Set only by handlePlayerData; it gates the go-to-top button, app bar scrolling and the
     * reload on reconnect.
     */
    private var hasList: Boolean = false
    private var currentTimeline: ChildrenRadioTimelineItem? = null
    private var periodStart = 0L
    private var periodEnd = 0L
    /**
     * Bottom edge of the player controls, measured after layout and used by onOffsetChanged to
     * decide when to show the go-to-top button.
     */
    private var topBarBottom: Int = 0
    private var contentTop: Int = 0
    private var lastRadioId = 0L
    /**
     * Starts at 1 and is replaced by whatever switchPlayMode or the controls callback report; the
     * tick listener moves the progress bar only while it equals 3.
     */
    private var playMode = 1
    /**
     * True when the app bar cannot scroll or is fully collapsed; until then the custom layout
     * manager refuses upward list scrolling, so the header collapses first.
     */
    private var atTop = false
    /**
     * Set on the first ViewModel emission; before that the list refuses to scroll in any
     * direction.
     */
    private var dataLoaded = false
    private var coverAnimator: ObjectAnimator? = null
    /**
     * Set while the one-time cover shrink runs, so a second call to showPlayingResCoverAnim does
     * not start another animation.
     */
    private var isAnimating = false
    /**
     * Last section list passed to showPlayingResCoverAnim; updateRadioInfo reuses it when its
     * caller passes none.
     */
    private var sectionList: List<ChildrenRadioSectionItem>? = null
    private var scrolling = false
    /**
     * Text last written to tvTrackName, so the view is only reset when the track really changes.
     */
    private var currentTrackName: String = ""

    /**
     * Registered in onViewCreated and unregistered in onDestroyView under the same key; each tick
     * stores the server time, even when the progress bar is not redrawn.
     */
    private val tickListener = object : TimeTickerManager.OnTickListener {
        override fun onTick() {
            currentPosition = ServerTimeUtils.getServerTimeSeconds()
            if (playMode == 3) {
                updateProgress()
            }
        }
    }

    /**
     * Formats period bounds as 24-hour hour:minute in the device locale for the sticky bar.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * Kept as one instance so onDestroyView can remove exactly the listener that initViews added.
     */
    private val offsetListener = AppBarLayout.OnOffsetChangedListener(::onOffsetChanged)
    /**
     * Final scale of the floating cover, relative to the full cover width; 0.2 shrinks it to a
     * fifth.
     */
    private var coverScale = 0.2f


    /**
     * Null when the hosting activity is of another type or cannot be found from the current
     * context.
     */
    fun getPlayerActivity(): ChildrenRadioPlayerActivity? =
            DensityUtil.findActivity(context) as? ChildrenRadioPlayerActivity

    /**
     * Returns 0 when there is no controller, no current item, an item that is not a children radio
     * item, or no radio info on the chapter.
     */
    private fun getPlayingRadioId(): Long {
        val playerController = PlayerManager.getInstance().getPlayerController() ?: return 0L
        val musicItem = playerController.getCurrentItem() ?: return 0L
        if (!musicItem.isChildrenRadioType) return 0L
        return (playerController.getCurrentItem().data as? ResourceChapterItem)?.childrenRadioExoInfo?.radioId ?: 0L
    }

    /**
     * A missing argument gives -1, so any id that is not positive (missing, 0 or negative) falls
     * back to the radio that is playing now, which may itself be 0.
     */
    private fun getRadioIdArg(): Long {
        val id = arguments?.getLong("id") ?: -1L
        return if (id > 0L) id else getPlayingRadioId()
    }

    /**
     * The order matters: the sleep timer is cleared first, cached fields are painted so the page
     * is not empty, and then the network load runs and overwrites them when it returns.
     */
    private fun initData() {
        resetSleepTimer()
        // 先展示缓存数据，再发起网络刷新
        bindCacheData()
        viewModel.loadData(radioId, 0)
    }

    /**
     * Both observers are tied to the view lifecycle, so they stop when the view is destroyed even
     * if the fragment instance survives.
     */
    private fun observeViewModel() {
        viewModel.getPlayerData().observe(viewLifecycleOwner) { data ->
            handlePlayerData(data)
        }
        viewModel.getLoadError().observe(viewLifecycleOwner) { isLoadingError ->
            onLoadState(isLoadingError)
        }
    }

    /**
     * Progress is in seconds: a period from 36000 to 39600 gives a max of 3600, and a server time
     * of 37800 gives a progress of 1800.
     */
    private fun updateTimeline(timeline: ChildrenRadioTimelineItem?) {
        if (timeline == null) return
        val length = timeline.periodEnd - timeline.periodStart
        viewBinding.progressView.setMaxProgress(length)
        periodStart = timeline.periodStart
        periodEnd = timeline.periodEnd
        currentPosition = ServerTimeUtils.getServerTimeSeconds()
        updateProgress()
    }

    private fun initViews() {
        // Blocks every list scroll until data has arrived, and blocks upward content scrolls (dy <
        // 0) until the app bar is fully collapsed.
        viewBinding.rvList.layoutManager = object : LinearLayoutManager(context) {
            override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
                if (!dataLoaded) return 0
                if (!atTop && dy < 0) return 0
                return super.scrollVerticallyBy(dy, recycler, state)
            }
        }
        // Without an item animator, adapter refreshes and footer height changes rebind in place
        // with no change animations.
        viewBinding.rvList.itemAnimator = null
        updateEntityArrow()
        viewBinding.appBarLayout.addOnOffsetChangedListener(offsetListener)
        // The header stays pinned until handlePlayerData knows whether a list exists.
        setAppBarScrollEnabled(false)
        viewBinding.playerControlsView.setOnPlayButtonClickCallback(object : ChildrenPlayerControlsView.OnPlayButtonClickCallback {
            override fun onPlayClick() {
                // switchPlayMode returns the new mode, which is stored so the ticker and
                // onRadioChanged see it.
                playMode = viewModel.switchPlayMode(radioId)
            }

            override fun onPlayModeChanged(playMode: Int) {
                this@ChildrenRadioPlayerFragment.playMode = playMode
            }
        })
        viewBinding.playerControlsView.updatePlayState()
        viewBinding.ivCover.setImageResource(R.drawable.children_radio_placeholder_cover)
        viewBinding.tvTrackName.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        viewBinding.playerControlsView.setOnRadioChangeListener { newRadioId -> onRadioChanged(newRadioId) }
        // The sticky bar is optional in the layout, so it is looked up as nullable and bound only
        // when present.
        val stickyTop = viewBinding.root.findViewById<View?>(R.id.layout_sticky_top)
        if (stickyTop != null) {
            topBinding = ChildrenRadioPlayerTopBinding.bind(stickyTop)
            topBinding?.root?.setOnClickListener { onTopBarClick(it) }
        }
        viewBinding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrolling = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The sticky bar's visibility depends on where the airing row sits, so it is
                // recomputed on every scroll.
                updateTopBar()
                val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val adapter = recyclerView.adapter as? ChildrenRadioPlayerAdapter ?: return
                // When the last visible row is before the footer (the final item), the footer
                // padding is set to 0; for example, with 10 items and row 7 last visible, the
                // footer at index 9 is shrunk.
                val lastVisible = lm.findLastVisibleItemPosition()
                val bottom = adapter.itemCount - 1
                if (lastVisible == -1 || lastVisible >= bottom) return
                adapter.setFooterHeight(DensityUtil.dp2px(AppContextHolder.getContext(), 0.0))
            }
        })
        viewBinding.tvToTop.setOnClickListener { onGoTopClick(it) }
        // Posted so that playerControlsView and the app bar are measured before their sizes are
        // read.
        viewBinding.playerControlsView.post { updateAppBarState() }
    }
    /**
     * 绑定缓存数据到 UI，立即显示，无需等网络。
     */
    private fun bindCacheData() {
        // Cached data is keyed by radio id, so an unresolved id shows nothing.
        if (radioId <= 0L) return
        val cache = viewModel.getCacheData(radioId) ?: return
        val trackName = cache.trackName
        val entityName = cache.entityName
        val entityId = cache.entityId
        val entityType = cache.entityType
        // 声音名和主体名单独处理，允许只显示其中一个
        if (!trackName.isNullOrEmpty()) viewBinding.tvTrackName.text = trackName
        if (!entityName.isNullOrEmpty()) {
            viewBinding.tvEntityName.text = entityName
            viewBinding.tvEntityName.setOnClickListener { onEntityClick(entityType, entityId, it) }
        }
        // 封面单独处理，允许只有封面
        ImageLoader.loadImage(viewBinding.ivCover, cache.coverUrl)
        // 封面动画用缓存的时段数据
        showPlayingResCoverAnim(cache.sectionInfoList)
        // 电台名
        val radioName = cache.radioName
        if (!radioName.isNullOrEmpty()) {
            getPlayerActivity()?.refreshUI(radioName)
        }
        // 在线用户数
        cache.listenCount.takeIf { it > 0 }?.let {
            viewBinding.viewListenCount.visibility = View.VISIBLE
            viewBinding.viewListenCount.setSameTimePlayUsers(it)
        }
    }
    /**
     * Acts only when a sleep timer is running and its type is 1; the log line marks that as the
     * book-listening timer.
     */
    private fun resetSleepTimer() {
        if (SleepTimerState.isActive() && SleepTimerManager.getTimerType() == 1) {
            // The persisted settings are zeroed first, then the in-memory timer is cleared and
            // finally stopped, so a restart does not restore the old timer.
            val editor = SleepTimerSettings.getInstance().getPreferences().edit()
            editor.putInt("sleep_time_pos_new", 0)
            editor.putInt(KeyValueStore.Keys.SLEEP_TIMER_MODE, 0)
            editor.putLong(KeyValueStore.Keys.SLEEP_TIMER_END_TIME, 0L)
            editor.putInt(KeyValueStore.Keys.SLEEP_TIMER_CHAPTERS, 0)
            editor.putBoolean(KeyValueStore.Keys.SLEEP_TIMER_ENABLED, false)
            editor.apply()

            SleepTimerSettings.getInstance().setTimer(0, 0, 0)
            LogFactory.getLogger(LogConfig).d("ChildrenRadioPlayerFragment", "当前的定时是听书定时，关闭")
            SleepTimerManager.stopTimer()
        }
    }

    /** 滚动到服务器时间所在时段，找不到则不滚动 */
    private fun scrollToPlayingItem() {
        val adapter = viewBinding.rvList.adapter as? ChildrenRadioPlayerAdapter ?: return
        val lm = viewBinding.rvList.layoutManager as? LinearLayoutManager ?: return
        // Section periods are in seconds, so the server time in milliseconds is divided by 1000.
        val now = ServerTimeUtils.getServerTimeMillis() / 1000
        val totalCount = adapter.itemCount
        // The final adapter item is the footer, so only indices up to itemCount - 2 are searched;
        // with 5 items that is 0..3, and with 0 or 1 items the method returns.
        val lastIndex = (totalCount - 2).coerceAtLeast(-1)
        if (lastIndex < 0) return
        for (i in 0..lastIndex) {
            val item = adapter.getSectionItem(i) ?: continue
            val start = item.periodStart ?: 0L
            val end = item.periodEnd ?: 0L
            // Both ends are inclusive, and a missing bound is treated as 0, so the first matching
            // section wins.
            if (now in start..end) {
                lm.scrollToPositionWithOffset(i, 0)
                return
            }
        }
    }

    /**
     * Adds a right arrow to the entity name only on tablets with the network enabled; nothing here
     * ever removes it.
     */
    private fun updateEntityArrow() {
        if (!DensityUtil.isTablet()) return
        if (NetworkUtil.isEnabled(AppContextHolder.getContext())) {
            viewBinding.tvEntityName.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(
                    viewBinding.tvEntityName.context,
                    R.drawable.arrow_right
                ),
                null
            )
        }
    }

    /**
     * The result is negative if the server time is before periodStart, for example before
     * updateTimeline has run.
     */
    private fun updateProgress() {
        val pos = currentPosition - periodStart
        viewBinding.progressView.setProgress(pos)
    }

    /**
     * Shows the small floating cover of the playing resource, but only on the page of the radio
     * being played and only when its cover is found in the sections.
     */
    private fun showPlayingResCoverAnim(sections: List<ChildrenRadioSectionItem>?) {
        val playingChapterItem = PlayingChapterHolder.getPlayingChapter()
        val playingRadioId = playingChapterItem?.childrenRadioExoInfo?.radioId ?: -1L
        val coverUrl = getCurrentCoverUrl(playingChapterItem, sections)
        this.sectionList = sections
        LogFactory.getLogger(LogConfig).d(
            "LrLog_Children_Anim",
            " playingRadioId=$playingRadioId coverUrl=$coverUrl hasShowPlayerCoverAnim=${ChildrenRadioHelper.hasShowPlayerCoverAnim()}"
        )
        // The -1 default never equals a resolved radioId, so with no playing chapter nothing is
        // shown.
        if (radioId != playingRadioId) return
        if (coverUrl.isNullOrEmpty()) return
        // The image is reloaded even while an animation runs; only starting a new animation is
        // skipped.
        ImageLoader.loadImage(viewBinding.ivFloatCover, coverUrl)
        if (isAnimating) return

        // The helper flag is set as soon as the coroutine starts, so the shrink animation runs at
        // most once per flag reset.
        if (!ChildrenRadioHelper.hasShowPlayerCoverAnim()) {
            lifecycleScope.launch {
                ChildrenRadioHelper.setHasShowPlayerCoverAnim(true)
                isAnimating = true
                viewBinding.ivFloatCover.visibility = View.VISIBLE
                // The cover stays at full size for 1.5 seconds before it shrinks; the coroutine is
                // bound to the fragment lifecycle.
                delay(1500)
                // Pivoting on the bottom-right corner makes the cover shrink toward the corner
                // where it is later anchored to iv_cover.
                viewBinding.ivFloatCover.pivotX = viewBinding.ivFloatCover.width.toFloat()
                viewBinding.ivFloatCover.pivotY = viewBinding.ivFloatCover.height.toFloat()
                val scaleXHolder =
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, coverScale)
                val scaleYHolder =
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, coverScale)
                coverAnimator = ObjectAnimator.ofPropertyValuesHolder(
                    viewBinding.ivFloatCover,
                    scaleXHolder,
                    scaleYHolder
                ).apply {
                    duration = 500
                    interpolator = AccelerateInterpolator()
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        // Final size = (screen width - 2 * margin) * coverScale; for example, a
                        // 1080 px screen with a 48 px margin gives (1080 - 96) * 0.2 = 196 px,
                        // anchored bottom-end to iv_cover.
                        override fun onAnimationEnd(animation: Animator) {
                            LogFactory.getLogger(LogConfig).d("LrLog_Children_Anim", " onAnimationEnd")
                            isAnimating = false
                            val params = viewBinding.ivFloatCover.layoutParams as? ConstraintLayout.LayoutParams
                            val margin = resources.getDimension(R.dimen.dimen_children_player_cover_horizontal_margin)
                            val radius = resources.getDimension(R.dimen.dimen_children_player_cover_radius)
                            val coverSize = ((DensityUtil.getScreenWidth(AppContextHolder.getContext()) - margin * 2) * coverScale).toInt()
                            params?.let {
                                it.width = coverSize
                                it.height = coverSize
                                it.topToTop = ConstraintLayout.LayoutParams.UNSET
                                it.bottomToBottom = R.id.iv_cover
                                it.endToEnd = R.id.iv_cover
                                it.startToStart = ConstraintLayout.LayoutParams.UNSET
                                viewBinding.ivFloatCover.layoutParams = it
                            }
                            viewBinding.ivFloatCover.setCornersRadius(radius * coverScale)
                            viewBinding.ivFloatCover.translationY = 0f
                            viewBinding.ivFloatCover.translationX = 0f
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            isAnimating = false
                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }
                    })
                }
                LogFactory.getLogger(LogConfig).d("LrLog_Children_Anim", " onAnimationStart")
                coverAnimator?.start()
            }
        }else{
            // 动画已展示过，直接按缩小后的尺寸、圆角和位置显示封面
            LogFactory.getLogger(LogConfig).d("LrLog_Children_Anim", " hasShowPlayerCoverAnim isAnimating=$isAnimating")
            (viewBinding.ivFloatCover.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                val margin = resources.getDimension(R.dimen.dimen_children_player_cover_horizontal_margin)
                val radius = resources.getDimension(R.dimen.dimen_children_player_cover_radius)
                val coverSize = ((DensityUtil.getScreenWidth(AppContextHolder.getContext()) - margin * 2) * coverScale).toInt()
                viewBinding.ivFloatCover.visibility = View.VISIBLE
                params.apply {
                    width = coverSize
                    height = coverSize
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = R.id.iv_cover
                    endToEnd = R.id.iv_cover
                    startToStart = ConstraintLayout.LayoutParams.UNSET
                }
                viewBinding.ivFloatCover.layoutParams = params
                viewBinding.ivFloatCover.setCornersRadius(radius * coverScale)
            }
        }
        // Set on every path that gets past the early returns, so the floating cover opens the
        // playing resource.
        viewBinding.ivFloatCover.setOnClickListener { onCoverClick(it) }
    }

    /**
     * Binds report parameters to several controls. mediaType is 1 when the playing item's
     * parentType is 2 and 0 otherwise; stationId defaults to this page's radio and switches to the
     * playing station when a children radio item has radio info.
     */
    private fun reportExposure() {
        val playerController = PlayerManager.getInstance().getPlayerController()
        val musicItem = playerController?.getCurrentItem()
        val itemData = musicItem?.data as? ResourceChapterItem
        val radioInfo = itemData?.childrenRadioExoInfo
        val mediaId = itemData?.parentId ?: 0L
        val mediaName = itemData?.parentName ?: ""
        val mediaType = if (itemData?.parentType == 2) 1 else 0
        var stationId  = radioId
        // A fresh random trace id is made on every call that has a playing chapter, so each
        // rebinding reports a new trace.
        val traceId = if (itemData != null) UUID.randomUUID().toString() else ""
        if (musicItem?.isChildrenRadioType == true && itemData != null) {
            if (radioInfo != null  ) {
                stationId = radioInfo.radioId
            }
        }
        val commonArgs = mutableMapOf<String, Any>(
            "lr_media_type" to mediaType,
            "lr_media_id" to mediaId,
            "lr_media_name" to mediaName,
            "lr_station_id" to stationId,
            "lr_trace_id" to traceId
        )
        // Elements are keyed by the hash of their argument map, so the same arguments give the
        // same key.
        EventReport.getReporter().bindElement(viewBinding.tvEntityName, "audio_resource", commonArgs.hashCode(), commonArgs)
        EventReport.getReporter().bindElement(viewBinding.playerControlsView.viewBinding.btnTimer, "timer_button", commonArgs.hashCode(), commonArgs)
        // 上报当前播放状态，1 表示播放，0 表示未播放
        val status = if (playerController?.isPlaying == true) { 1 } else 0
        // Copies the shared arguments so adding the button status does not change what the other
        // elements report.
        val playArgs = HashMap<String, Any>(commonArgs).apply { put("lr_btn_status", status) }
        EventReport.getReporter().bindElement(viewBinding.playerControlsView.viewBinding.btnPlaySwitch, "play_switch_button", playArgs.hashCode(), playArgs)
        EventReport.getReporter().bindElement(viewBinding.playerControlsView.viewBinding.btnEntitySwitch, "entity_switch_button", commonArgs.hashCode(), commonArgs)
        EventReport.getReporter().bindElement(viewBinding.tvToTop, "lr_go_top", commonArgs.hashCode(), commonArgs)
    }

    /** 收藏状态变化时交给 adapter 处理 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCollectStatusChange(event: CollectStatusChangeEvent) {
        val adapter = viewBinding.rvList.adapter
        if (adapter is ChildrenRadioPlayerAdapter) {
            adapter.onCollectStatusChange(event)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with unregistration in onDestroy, so subscribers stay active
        // across view recreation.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentChildrenRadioPlayerBinding.inflate(inflater, container, false)
        val root = viewBinding.root
        // Tells the reporting collector about the new view before it is returned.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root)
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Cancelling fires onAnimationCancel, which clears isAnimating.
        coverAnimator?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener and stops the ticker, because both touch viewBinding, which belongs
        // to the destroyed view.
        viewBinding.appBarLayout.removeOnOffsetChangedListener(offsetListener)
        TimeTickerManager.unregister("children_time_ticker")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayErrorEvent) {
        // 只有在已附加到窗口时才提示
        if (null == activity || null == context) {
            return
        }
        // Only codes 6001 and 6002 have a message; any other code yields an empty string and
        // nothing is shown.
        val errorMessage: String =
            when (event.getErrorCode()) {
                6001 -> getString(R.string.res_error_player)
                6002 -> getString(R.string.res_file_error_player)
                else -> ""
            }
        if (StringUtil.isEmpty(errorMessage)) {
            return
        }
        // Each code has its own key, which stores the time uploadLog last ran (0 if never); while
        // isDaysPassed reports false for one day, only a toast is shown, otherwise a dialog offers
        // a log upload.
        val tag = "pref_key_player_error_tag" + event.getErrorCode()
        if (!DateUtil.isDaysPassed(KeyValueStore.getInstance().getLong(tag, 0L), 1)) {
            ToastUtil.show(errorMessage)
            return
        }
        val context = context ?: return
        val dialogBuilder = DialogFactory.create(context)
        dialogBuilder.setTitle(R.string.error_player)
        dialogBuilder.setMessage(errorMessage)
        dialogBuilder.addButton(R.string.upload_log) { dialog -> uploadLog(tag, dialog) }
        dialogBuilder.addTextButton("确定") { dialog -> dismissDialog(dialog) }
        dialogBuilder.build().show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayStateChangeEvent(event: PlayStateChangeEvent) {
        LogFactory.getConsoleLogger(LogConfig).d("ChildrenRadioPlayerFragment", "ChildrenRadioPlayerFragment : PlayStateChangeEvent")
        val adapter = viewBinding.rvList.adapter as? ChildrenRadioPlayerAdapter
        val playerController = PlayerManager.getInstance().getPlayerController()
        playerController?.isPlaying
        val musicItem = playerController?.getCurrentItem()
        currentTimeline = ChildrenRadioHelper.getCurrentTimeline(musicItem)
        updateTimelineInfo(currentTimeline)
        viewBinding.playerControlsView.updatePlayState()
        val itemData = musicItem?.data as? ResourceChapterItem
        val radioInfo = itemData?.childrenRadioExoInfo
        val uiCoverUrl = itemData?.childrenRadioExoInfo?.radioDetailCoverUrl
        val uiRadioName = itemData?.childrenRadioExoInfo?.radioName
        val uiOnlineUserCount = itemData?.childrenRadioExoInfo?.listenerCount
        updateRadioInfo(uiCoverUrl, uiRadioName, uiOnlineUserCount)
        val playRadioId = radioInfo?.radioId
        if (adapter != null) {
            adapter.setPlayingRadioId(playRadioId)
            // A full rebind, because the playing highlight can move to any row.
            adapter.notifyDataSetChanged()
            updateTopBar()
            reportExposure()
        }
    }

    /**
     * The ticker is registered and radioId is resolved before the views and the load, and the
     * observers are attached before initData so the load's result reaches handlePlayerData.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TimeTickerManager.register("children_time_ticker", tickListener)
        radioId = getRadioIdArg()
        initViews()
        observeViewModel()
        initData()
        reportExposure()
    }

    /**
     * When sectionList is null the last stored sections are used; a name of null falls back to the
     * default title.
     */
    fun updateRadioInfo(coverUrl: String?, radioName: String?, onlineUserCount: Int? = 0, sectionList: List<ChildrenRadioSectionItem>? = null) {
        ImageLoader.loadImage(viewBinding.ivCover, coverUrl)
        showPlayingResCoverAnim(sectionList ?: this.sectionList)
        onlineUserCount?.takeIf { it > 0 }?.let {
            viewBinding.viewListenCount.visibility = View.VISIBLE
            viewBinding.viewListenCount.setSameTimePlayUsers(it)
        }
        getPlayerActivity()?.refreshUI(radioName ?: "儿童")
    }

    /**
     * The sticky bar is shown only when the section now airing exists and its row has scrolled
     * above the list; it is hidden and its animation stopped in every other case.
     */
    private fun updateTopBar() {
        val lm = viewBinding.rvList.layoutManager as? LinearLayoutManager ?: return
        val adapter = viewBinding.rvList.adapter as? ChildrenRadioPlayerAdapter
        if (adapter == null) {
            topBinding?.root?.visibility = View.GONE
            topBinding?.pagPlaying?.stop()
            return
        }
        val now = ServerTimeUtils.getServerTimeMillis() / 1000
        val totalCount = adapter.itemCount
        val lastIndex = (totalCount - 2).coerceAtLeast(-1)
        var atIndex = -1
        var current: ChildrenRadioSectionItem? = null
        if (lastIndex >= 0) {
            for (i in 0..lastIndex) {
                val item = adapter.getSectionItem(i) ?: continue
                val start = item.periodStart ?: 0L
                val end = item.periodEnd ?: 0L
                if (now in start..end) {
                    current = item
                    atIndex = i
                    break
                }
            }
        }
        if (current == null) {
            topBinding?.root?.visibility = View.GONE
            topBinding?.pagPlaying?.stop()
            return
        }
        // A laid-out row counts as visible if its top is not above the list; a row that is not
        // laid out counts as visible if it lies below the first visible position. For example,
        // with atIndex 3, firstVisible 5 and no view, the bar is shown.
        val view = lm.findViewByPosition(atIndex)
        val firstVisible = lm.findFirstVisibleItemPosition()
        val atInRecyclerView = if (view != null) {
            view.top >= 0
        } else {
            firstVisible <= atIndex
        }
        if (atInRecyclerView) {
            topBinding?.root?.visibility = View.GONE
            topBinding?.pagPlaying?.stop()
            return
        }
        topBinding?.let { top ->
            top.root.visibility = View.VISIBLE
            top.tvPeriodName.text = current.periodName.orEmpty()
            top.tvPeriodTime.typeface = Typeface.create("RedditSans-ExtraBold", Typeface.NORMAL)
            top.tvPeriodTime.text = formatPeriod(current.periodStart, current.periodEnd)
            // The animation file is attached only once, so scroll updates do not reload the
            // composition.
            if (top.pagPlaying.composition == null) {
                pagFile?.let { top.pagPlaying.setComposition(it) }
            }
            top.pagPlaying.visibility = View.VISIBLE
            top.pagPlaying.setRepeatCount(-1)
            top.pagPlaying.play()
            // Resets any translation so the bar sits at its layout position.
            top.root.translationY = 0f
        }
    }

    /**
     * Same rule as onOffsetChanged, applied once after the first layout before any offset
     * callback.
     */
    private fun updateAppBarState() {
        topBarBottom = viewBinding.playerControlsView.bottom
        val total = viewBinding.appBarLayout.totalScrollRange
        atTop = total == 0 || abs(verticalOffset) >= total
    }

    /**
     * Flags of 0 pin the header; SCROLL with EXIT_UNTIL_COLLAPSED lets it collapse down to its
     * minimum height. The layout request applies the change.
     */
    private fun setAppBarScrollEnabled(enabled: Boolean) {
        val view = viewBinding.appBarLayout.getChildAt(0)
        val params = view.layoutParams as AppBarLayout.LayoutParams
        if (!enabled) {
            params.scrollFlags = 0
            view.layoutParams = params
        }else {
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            view.layoutParams = params
        }
        viewBinding.appBarLayout.requestLayout()
    }

    /** 按电台 id 缓存当前展示的数据 */
    private fun saveCacheData(timeline: ChildrenRadioTimelineItem?, coverUrl: String?, radioName: String?, listenerCount: Int?, sectionList: List<ChildrenRadioSectionItem>?) {
        // Nothing is cached for an unresolved id, so bindCacheData cannot read it back.
        if (radioId <= 0L) return
        viewModel.saveCacheData(
            radioId,
            ChildrenRadioCacheData(
                timeline?.trackName,
                timeline?.entityName,
                timeline?.entityId ?: 0L,
                timeline?.entityType ?: 0,
                coverUrl,
                radioName,
                listenerCount ?: 0,
                sectionList?.let { GsonUtils.toJson(it) }
            )
        )
    }

    /**
     * Returns the first timeline whose inclusive start..end range contains the given time, which
     * handlePlayerData takes from the response's currentTime; null or empty input gives null.
     */
    private fun findCurrentTimeline(serverTimeMillis: Long?, timeList: List<ChildrenRadioTimelineItem>?): ChildrenRadioTimelineItem? {
        if (serverTimeMillis == null || timeList.isNullOrEmpty()) return null
        for (item in timeList) {
            val range = LongRange(item.start, item.end)
            if (range.contains(serverTimeMillis)) return item
        }
        return null
    }

    /**
     * Bounds are in seconds and converted to milliseconds, producing a string such as
     * "08:00~09:30"; a missing or non-positive bound gives an empty string.
     */
    private fun formatPeriod(startSeconds: Long?, endSeconds: Long?): String {
        if (startSeconds == null || startSeconds <= 0L || endSeconds == null || endSeconds <= 0L) return ""
        return try {
            val start = timeFormat.format(Date(startSeconds * 1000))
            val end = timeFormat.format(Date(endSeconds * 1000))
            "$start~$end"
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Matches an entity by the chapter's parent id and a type mapped from parentType (2 stays 2,
     * anything else becomes 1). The break leaves only the inner loop, so a match in a later
     * section replaces an earlier one; with no match the result is null.
     */
    private fun getCurrentCoverUrl(musicItem: ResourceChapterItem?, sectionList: List<ChildrenRadioSectionItem>?): String? {
        if (musicItem == null || sectionList.isNullOrEmpty()) return null
        val targetId = musicItem.parentId
        val targetType = if (musicItem.parentType == 2) 2 else 1
        LogFactory.getLogger(LogConfig).d("LrLog_Children_Anim", "  getCurrentPlayCover id=$targetId type=$targetType")
        var coverUrl: String? = null
        for (section in sectionList) {
            val entities = section.entityList.orEmpty()
            for (entity in entities) {
                if (targetId == entity.entityId && targetType == entity.entityType) {
                    coverUrl = entity.entityCoverUrl
                    break
                }
            }
        }
        return coverUrl
    }

    /**
     * With totalScrollRange 600, an offset of -600 sets atTop. The go-to-top button appears once
     * offset + topBarBottom is 20 or less, for example a topBarBottom of 500 with an offset of
     * -480. Swipe-back is allowed only when the header is fully expanded.
     */
    private fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        verticalOffset = offset
        atTop = appBarLayout.totalScrollRange == 0 || abs(offset) >= appBarLayout.totalScrollRange
        viewBinding.tvToTop.visibility = if (hasList && offset + topBarBottom <= 20) View.VISIBLE else View.GONE
        getPlayerActivity()?.updateSwipeBackEnable(verticalOffset == 0)
    }

    /**
     * Each click handler wraps its action between the collector's before and after calls, so the
     * reporting sees the click around the real work.
     */
    private fun onTopBarClick(it: View) {
        EventCollector.getInstance().onViewClickedBefore(it)
        scrollToPlayingItem()
        EventCollector.getInstance().onViewClicked(it)
    }

    private fun onGoTopClick(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        // Expanding the app bar as well as scrolling the list is needed, because the list alone
        // cannot pull down the collapsed header.
        viewBinding.rvList.scrollToPosition(0)
        viewBinding.appBarLayout.setExpanded(true, true)
        viewBinding.tvToTop.visibility = View.GONE
        EventCollector.getInstance().onViewClicked(v)
    }

    private fun onCoverClick(v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        val musicItem = PlayingChapterHolder.getPlayingChapter()
        if (musicItem != null) {
            // The route comes from the playing chapter's parentType, and its parentId is passed as
            // "id"; with no playing chapter nothing opens.
            JumpRouter.getInstance().build(musicItem.parentType)
                .withLong("id", musicItem.parentId)
                .navigate()
        }
        EventCollector.getInstance().onViewClicked(v)
    }

    private fun onEntityClick(entityType: Int, entityId: Long, v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        // An entity type of 2 is routed as 2, and every other type as 0.
        val type = if (entityType == 2) 2 else 0
        JumpRouter.getInstance().build(type)
            .withLong("id", entityId)
            .navigate()
        EventCollector.getInstance().onViewClicked(v)
    }
    /** Timeline 主体跳转 */
    private fun onTimelineEntityClick(item: ChildrenRadioTimelineItem, v: View) {
        EventCollector.getInstance().onViewClickedBefore(v)
        val type = if (item.entityType == 2) 2 else 0
        JumpRouter.getInstance().build(type)
            .withLong("id", item.entityId)
            .navigate()
        EventCollector.getInstance().onViewClicked(v)
    }

    private fun dismissDialog(dialog: CommonDialog?) {
        dialog?.dismiss()
    }

    /**
     * The upload time is stored under the per-error key, which stops the error dialog from coming
     * back until isDaysPassed reports a day.
     */
    private fun uploadLog(key: String, dialog: CommonDialog?) {
        XlogUploadUtils.upload(null)
        KeyValueStore.getInstance().putLong(key, System.currentTimeMillis())
        ToastUtil.show("日志已上传")
        dialog?.dismiss()
    }

    /**
     * A non-empty list updates or creates the adapter; an empty or null response clears hasList.
     * Both paths then refresh the timeline, radio info, app bar scrolling and cache, and with an
     * adapter present they also set the playing row, schedule the scroll and rebind reports.
     */
    private fun handlePlayerData(data: ChildrenRadioPlayerData?) {
        // Set even for a null response, so the list can scroll after any result.
        dataLoaded = true
        val list = data?.list
        if (data != null && !list.isNullOrEmpty()) {
            // The adapter is reused when it exists, so later loads replace its data instead of
            // resetting the list.
            ChildrenRadioHelper.savePlayerData(data)
            val adapter = viewBinding.rvList.adapter as? ChildrenRadioPlayerAdapter
            if (adapter != null) {
                adapter.setData(list)
                adapter.setCollectionInfo(data.collectionInfo)
            } else {
                val newAdapter = ChildrenRadioPlayerAdapter(
                    list,
                    ::onEntityClickItem,
                    ::onPlayingItemClick
                )
                viewBinding.rvList.adapter = newAdapter
                newAdapter.setCollectionInfo(data.collectionInfo)
            }
            hasList = true
            // 数据返回后关闭电台列表弹窗
            if (data.radioId == radioId) {
                val existing = activity?.supportFragmentManager?.findFragmentByTag(
                    "ChildrenRadioListBottomSheetFragment"
                )
                (existing as? ChildrenRadioListBottomSheetFragment)?.dismissAllowingStateLoss()
            }
        } else {
            hasList = false
            if (data != null && data.radioId == radioId) {
                val existing = activity?.supportFragmentManager?.findFragmentByTag(
                    "ChildrenRadioListBottomSheetFragment"
                )
                (existing as? ChildrenRadioListBottomSheetFragment)?.dismissAllowingStateLoss()
            }
        }
        // Fields from a null response become null, so the timeline update returns early and the
        // cover and name fall back to their defaults.
        currentTimeline = findCurrentTimeline(data?.currentTime, data?.timelines)
        updateTimelineInfo(currentTimeline)
        updateRadioInfo(data?.radioDetailCoverUrl, data?.radioName, data?.listenerCount, data?.list)
        setAppBarScrollEnabled(hasList)
        saveCacheData(currentTimeline, data?.radioDetailCoverUrl, data?.radioName, data?.listenerCount, data?.list)
        val adapter = viewBinding.rvList.adapter as? ChildrenRadioPlayerAdapter
        if (adapter != null) {
            val playerController = PlayerManager.getInstance().getPlayerController()
            val musicItem = playerController?.getCurrentItem()
            // Only children radio items give a playing id; any other item clears the highlight.
            val playingRadioId = if (musicItem != null && musicItem.isChildrenRadioType) {
                (musicItem.data as? ResourceChapterItem)?.childrenRadioExoInfo?.radioId
            } else {
                null
            }
            adapter.setPlayingRadioId(playingRadioId)
            // Posted so the new data is laid out before the scroll and footer sizing measure rows.
            viewBinding.rvList.post { scrollToPlayingSection(list, data, adapter) }
            reportExposure()
        }
    }

    private fun onEntityClickItem(item: ChildrenRadioEntityItem) {
        val type = if (item.entityType == 2) 2 else 0
        JumpRouter.getInstance().build(type)
            .withLong("id", item.entityId)
            .navigate()
    }

    /**
     * Moves the list back to its first row and tells the adapter the return to the top happened.
     */
    private fun onPlayingItemClick() {
        viewBinding.rvList.scrollToPosition(0)
        val adapter = viewBinding.rvList.adapter as? ChildrenRadioPlayerAdapter
        adapter?.setBackToTop(true)
    }

    /**
     * Choosing the same station only switches the play mode when it is 4 and closes the sheet; a
     * different station starts a reload, and the sheet closes when handlePlayerData or onLoadState
     * handles the result.
     */
    private fun onRadioChanged(newRadioId: Long) {
        if (newRadioId == radioId) {
            if (playMode == 4) {
                playMode = viewModel.switchPlayMode(radioId)
            }
            val existing = activity?.supportFragmentManager?.findFragmentByTag(
                "ChildrenRadioListBottomSheetFragment"
            )
            (existing as? ChildrenRadioListBottomSheetFragment)?.dismissAllowingStateLoss()
            return
        }
        radioId = newRadioId
        // 切换电台后重新请求数据
        refreshData()
    }

    /**
     * Only a true value counts as a failure. When online a generic toast is shown; when offline
     * the placeholder cover is restored with a network error toast. The station sheet is closed in
     * both cases.
     */
    private fun onLoadState(isLoadingError: Boolean?) {
        if (isLoadingError != true) return
        val isOnline = NetWorkUtil.isNetworkConnected()
        if (isOnline) {
            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show()
        } else {
            viewBinding.ivCover.setImageResource(R.drawable.children_radio_placeholder_cover)
            ToastUtil.showRes(R.string.network_error)
        }
        val existing = activity?.supportFragmentManager?.findFragmentByTag(
            "ChildrenRadioListBottomSheetFragment"
        )
        (existing as? ChildrenRadioListBottomSheetFragment)?.dismissAllowingStateLoss()
    }

    /**
     * Does nothing for a null timeline, so the previous track and period stay on screen.
     */
    fun updateTimelineInfo(timeline: ChildrenRadioTimelineItem?) {
        if (timeline == null) return
        updateTimeline(timeline)
        if (currentTrackName != timeline.trackName) {
            viewBinding.tvTrackName.text = timeline.trackName ?: ""
            currentTrackName = timeline.trackName ?: ""
        }
        viewBinding.tvEntityName.text = timeline.entityName ?: ""
        viewBinding.tvEntityName.setOnClickListener { onTimelineEntityClick(timeline, it) }
        // Timeline bounds are in seconds, but the formatter takes milliseconds.
        val startTime = RadioTimeFormatter.formatTime(timeline.periodStart * 1000)
        val endTime = RadioTimeFormatter.formatTime(timeline.periodEnd * 1000)
        viewBinding.progressView.setTvTimeLeft(RadioTimeFormatter.getTimeTag(startTime), startTime)
        viewBinding.progressView.setTvTimeRight(RadioTimeFormatter.getTimeTag(endTime), endTime)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayerUiRefreshEvent) {
        // Only the controls are redrawn; list and timeline state are left as they are.
        viewBinding.playerControlsView.refreshUi()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RadioRefreshEvent) {
        // Reloads whenever the event's id differs from lastRadioId, which starts at 0.
        if (event.getRadioId() != lastRadioId) {
            refreshData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RadioCloseEvent) {
        // Closes the host only while the fragment is attached to an activity.
        if (isAdded && !isDetached && activity != null) {
            getPlayerActivity()?.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        // Reloads after a login event, which can change the collection info shown in the list.
        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NetworkChangeEvent) {
        // Reloads on reconnect only when no list has loaded yet, so a populated page is not
        // reloaded.
        if (NetWorkUtil.isNetworkConnected() && !hasList) {
            refreshData()
        }
    }

    private fun refreshData() {
        // Uses the same second argument, 0, as the first load in initData.
        viewModel.loadData(radioId, 0)
    }

    /** 首次进入时展示引导，并滚动到服务器当前时间所在时段 */
    private fun scrollToPlayingSection(sectionList: List<ChildrenRadioSectionItem>?, data: ChildrenRadioPlayerData?, adapter: ChildrenRadioPlayerAdapter) {
        // Refreshes the sticky bar first, since new data may have changed which row is airing.
        updateTopBar()
        contentTop = viewBinding.layoutContent.top
        val guideShownKey = "key_children_radio_guide_shown"
        // The guide runs while the flag is unset; this method only reads the flag.
        val shown = PreferenceHelper.getBoolean(guideShownKey, false)
        if (!shown) {
            val visibleRect = Rect()
            val isVisible = viewBinding.layoutContent.getGlobalVisibleRect(visibleRect)
            // If less than 100 dp of the content block shows, the app bar is collapsed by the
            // missing amount through a non-touch nested pre-scroll; for example, 120 px visible of
            // 300 px needed gives 180 px.
            val targetVisibleHeightPx = DensityUtil.dp2px(AppContextHolder.getContext(), 100.0)
            val visibleHeightPx = if (isVisible) visibleRect.height() else 0
            val deltaPx = targetVisibleHeightPx - visibleHeightPx
            if (deltaPx > 0) {
                viewBinding.rvList.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
                viewBinding.rvList.dispatchNestedPreScroll(0, deltaPx, null, null, ViewCompat.TYPE_NON_TOUCH)
                viewBinding.rvList.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
            }
            (activity)?.let { act ->
                viewBinding.rvList.post { showGuide(act) }
            }
        }
        if (sectionList.isNullOrEmpty() || data == null) return
        val nowSeconds = data.currentTime
        // Uses the response's currentTime, in seconds, instead of the device clock, so a slow
        // device clock cannot pick the wrong section.
        val atIndex = sectionList.indexOfFirst { item ->
            nowSeconds >= (item.periodStart ?: 0L) && nowSeconds <= (item.periodEnd ?: 0L)
        }
        if (atIndex == -1) return
        val lm = viewBinding.rvList.layoutManager as? LinearLayoutManager
        val listHeight = viewBinding.rvList.height
        val contentBlockHeight = DensityUtil.dp2px(AppContextHolder.getContext(), 50.0)
        // Before the list is measured, a plain scroll is done and the footer sizing is skipped.
        if (listHeight <= 0) {
            lm?.scrollToPositionWithOffset(atIndex, 0)
            return
        }
        // A footer as tall as the list lets even the last section reach the top;
        // adjustScrollOffset trims it after layout.
        adapter.setFooterHeight(listHeight)
        lm?.scrollToPositionWithOffset(atIndex, 0)
        viewBinding.rvList.post {
            adjustScrollOffset(lm, atIndex, adapter, listHeight, contentBlockHeight)
        }
    }

    /** 调整列表底部留白，使当前时段能滚动到列表顶部 */
    private fun adjustScrollOffset(
        lm: LinearLayoutManager?,
        atIndex: Int,
        adapter: ChildrenRadioPlayerAdapter,
        listHeight: Int,
        contentBlockHeight: Int
    ) {
        // Measures from the top of the target row to the bottom of the last non-footer row. If
        // that is shorter than the list, the footer fills the gap, for example 1600 - 1000 = 600
        // px, and the scroll is repeated; otherwise, or if either row is off screen, the footer
        // drops to 50 dp.
        val targetView = lm?.findViewByPosition(atIndex)
        val lastEntityPosition = adapter.itemCount - 2
        val lastEntityView = lm?.findViewByPosition(lastEntityPosition)
        if (targetView != null && lastEntityView != null) {
            val contentHeight = lastEntityView.bottom - targetView.top
            if (contentHeight < listHeight) {
                adapter.setFooterHeight(listHeight - contentHeight)
                lm?.scrollToPositionWithOffset(atIndex, 0)
            } else {
                adapter.setFooterHeight(contentBlockHeight)
            }
        } else {
            adapter.setFooterHeight(contentBlockHeight)
        }
    }

    /**
     * The guide is attached to the list so it can point at rows that are already laid out.
     */
    private fun showGuide(activity: FragmentActivity) {
        ChildrenRadioGuideView.show(activity, viewBinding.rvList)
    }

    companion object
}
