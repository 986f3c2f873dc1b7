/*
 * Drives the children's radio player screen: it picks a radio id from the arguments or the playing
 * chapter, shows cached track info at once, then asks the view model to load fresh data whose
 * observer fills the section list, time axis, progress bar, cover and cache. EventBus subscribers,
 * registered in onCreate and unregistered in onDestroy, react to play state, login, network, error
 * and radio-change events, mostly by rebuilding the timeline or reloading. A shared TimeTicker
 * listener refreshes server time on each tick and moves the progress bar only while playMode is 3.
 * The list sits in a bottom sheet whose state gates list scrolling and swipe-back, and whose peek
 * height is measured from the controls view after layout. List and time axis stay in step through
 * matching positions, with a trailing footer resized so the current section can scroll to the top.
 */
package dalsanex.ixrovik.listen.childrenradio.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.basedata.account.LoginEvent
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.CompareUtil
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
import dalsanex.ixrovik.listen.childrenradio.viewModel.ChildRadioPlayerViewModel
import dalsanex.ixrovik.listen.common.utils.XlogUploadUtils
import dalsanex.ixrovik.listen.databinding.FragmentChildrenRadioPlayerV2Binding
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.mediaplayer.utils.ServerTimeUtils
import dalsanex.ixrovik.mediaplayer.utils.TimeTicker
import dalsanex.ixrovik.pro.R
import childradio.ChildrenRadioHelper
import childradio.ChildrenRadioTimeUtil
import collect.CollectStatusEvent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import dialog.CommonDialog
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logger.LogFactory
import logger.LogModule
import netevent.NetworkChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.PlayerManager
import playevent.PlayErrorEvent
import playevent.PlayerUiRefreshEvent
import playstate.PlayStateChangeEvent
import radioevent.RadioChangedEvent
import radioevent.RadioFinishEvent
import report.ExposureReporter
import router.PageRouter
import sleeptimer.SleepTimerConfig
import sleeptimer.SleepTimerState
import sleeptimer.SleepTimerStore
import trace.TraceSession
import unit.DpUtil

/**
 * 儿童电台播放器 Fragment
 *
 * 核心职责：
 * - 加载电台数据
 * - 显示当前播放信息
 * - 处理时间轴跳转
 * - 显示实体列表
 */
class ChildrenRadioPlayerFragmentV2 : BaseFragment() {

    companion object {
        /**
         * 创建 Fragment 实例
         */
        fun createInstance(id: Long?): ChildrenRadioPlayerFragmentV2 {
            // When id is null no "id" key is written, so getLong later returns 0 and
            // resolveRadioId falls back to the radio that is currently playing.
            val fragment = ChildrenRadioPlayerFragmentV2()
            val bundle = Bundle()
            if (id != null) {
                bundle.putLong("id", id)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    // ========== ViewBinding ==========
    private lateinit var viewBinding: FragmentChildrenRadioPlayerV2Binding

    // ========== ViewModel ==========
    private val viewModel: ChildRadioPlayerViewModel by lazy {
        // Scoped to this fragment rather than the activity, and created on first access, which
        // happens in observeViewModel during onViewCreated.
        ViewModelProvider(this).get(ChildRadioPlayerViewModel::class.java)
    }

    // ========== 工具类 ==========
    private val traceHelper = TraceSession("children_radio_player")
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    // ========== 数据状态 ==========
    private var radioId: Long = 0  // 初始为0，在onViewCreated中解析
    /**
     * Set to true only after a non-empty section list arrives; the NetworkChangedEvent handler
     * reloads only while this is false.
     */
    private var hasList = false
    private var currentTimeline: ChildrenRadioTimelineItem? = null
    /**
     * Bounds in seconds of the timeline being shown, copied by applyTimeline; updateProgress
     * measures progress from periodStart.
     */
    private var periodStart: Long = 0
    private var periodEnd: Long = 0
    /**
     * Latest server time in seconds, refreshed on every tick and whenever a timeline is applied.
     */
    private var tickTime: Long = 0  // 服务器时间
    /**
     * Written by the controls view callbacks and onRadioSelected; only the value 3 makes each tick
     * move the progress bar.
     */
    private var playMode = 1
    /**
     * Remembers the shown track name so updateTimeline rewrites the text only when the name
     * actually changes.
     */
    private var currentTrackName = ""
    /**
     * Baseline that RadioChangedEvent ids are compared against; it starts at 0.
     */
    private var initialRadioId = 0L

    // ========== 是否已收到电台数据 ==========
    private var dataReceived = false

    // ========== 封面动画状态 ==========
    private var coverAnimator: ValueAnimator? = null
    /**
     * Fraction of the full corner radius the playing cover ends with, e.g. a 20 px radius ends at
     * 16 px.
     */
    private var coverScale: Float = 0.8f
    /**
     * True from the start of the delayed cover animation until it ends, so updateCover does not
     * start a second animator meanwhile.
     */
    private var coverAnimating = false

    // ========== 滚动相关 ==========
    private var sectionList: List<ChildrenRadioSectionItem>? = null

    // ========== 折叠面板 BottomSheet ==========
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    /**
     * 定时器监听器
     */
    private val timeTickerListener = object : TimeTicker.OnTickListener {
        // Runs for every tick of the shared ticker; in modes other than 3 the bar keeps its value
        // until applyTimeline sets it again.
        override fun onTick() {
            tickTime = ServerTimeUtils.currentTimeSeconds()
            if (playMode == 3) {
                updateProgress()
            }
        }
    }

    // ========== 生命周期 ==========

    override fun onCreate(savedInstanceState: Bundle?) {
        // Subscription spans the fragment's whole lifetime, from onCreate to onDestroy, not just
        // the lifetime of its view.
        super.onCreate(savedInstanceState)

        // 注册 EventBus
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        viewBinding = FragmentChildrenRadioPlayerV2Binding.inflate(inflater, container, false)
        val root = viewBinding.root
        // Tells the reporting collector about the new view before it is returned, so exposure and
        // click reporting can track it.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order below matters: the ticker listener is added first, radioId must be set before
        // any later step reads it, initViews must set the lateinit bottomSheetBehavior before the
        // layout manager or observers can use it, and observers are attached before loadData so
        // the first result is delivered to them.
        super.onViewCreated(view, savedInstanceState)

        // 注册时间定时器
        TimeTicker.addListener("children_time_ticker", timeTickerListener)

        // 初始化 radioId（在所有后续调用之前）
        radioId = resolveRadioId()

        // 初始化 BottomSheetBehavior
        initViews()

        // 初始化 ViewModel
        observeViewModel()

        // 加载初始数据
        loadInitialData()

        // 埋点
        reportExposure()
    }

    override fun onDestroy() {
        // Cancelling the animator stops its update listener from resizing the cover card after the
        // fragment is gone.
        super.onDestroy()

        // 注销 EventBus
        EventBus.getDefault().unregister(this)

        // 清理动画
        coverAnimator?.cancel()
    }

    override fun onDestroyView() {
        // Removes the ticker listener under the same key used in onViewCreated; without this,
        // later ticks could call updateProgress against a view that no longer exists.
        super.onDestroyView()

        // 结束 Trace
        traceHelper.release()

        // 移除时间定时器
        TimeTicker.removeListener("children_time_ticker")
    }

    // ========== 初始化 ==========

    private fun loadInitialData() {
        // 重置封面动画状态
        ChildrenRadioHelper.setCoverAnimShown(false)

        // 重置定时时间
        resetSleepTimer()

        // 更新 Track 信息（从缓存）
        updateTrackInfo()

        // 请求数据
        viewModel.loadData(radioId, 0)
    }

    /**
     * Every radio data delivery, empty or not, recomputes the timeline, radio info and cache; only
     * a non-empty list rebuilds the adapter and time axis, and the list panel is closed once data
     * for the current radio arrives.
     */
    private fun observeViewModel() {
        // 观察数据
        viewModel.getRadioData().observe(viewLifecycleOwner) { data: ChildrenRadioPlayerData? ->
            dataReceived = true
            val list = data?.list
            // A null result and an empty list are handled the same way: hasList becomes false and
            // the adapter keeps its old sections.
            if (data != null && !list.isNullOrEmpty()) {
                // The trace session is refreshed before its context is handed to the adapter, so
                // list items report under the new context.
                traceHelper.refresh()

                ChildrenRadioHelper.updatePlayerData(data)

                // 初始化 Adapter
                val adapter = viewBinding.layoutList.rvList.adapter as? ChildrenRadioPlayerAdapter
                // The adapter is created on the first non-empty delivery only; later deliveries
                // update its sections in place, keeping the same click callbacks.
                if (adapter == null) {
                    val newAdapter = ChildrenRadioPlayerAdapter(
                        list,
                        { onEntityClick(it) },
                        { resetListToTop() }
                    )
                    newAdapter.setTraceContext(traceHelper.getTraceContext())
                    // The footer starts hidden; resetListToTop, called back by the adapter, makes
                    // it visible.
                    newAdapter.setFooterVisible(false)
                    viewBinding.layoutList.rvList.adapter = newAdapter
                    newAdapter.setCollectionInfo(data.collectionInfo)
                } else {
                    adapter.setTraceContext(traceHelper.getTraceContext())
                    adapter.updateSections(list)
                    adapter.setCollectionInfo(data.collectionInfo)
                }
                // The time axis gets the same list as the adapter, so axis positions line up with
                // adapter positions used by the scroll listener.
                viewBinding.layoutList.timeAxisView.setData(list)
                // The listener is set again on each delivery and converts the axis position to an
                // Int list position.
                viewBinding.layoutList.timeAxisView.setOnItemSelectedListener { sectionItem, position ->
                    scrollToSection(sectionItem, position.toInt())
                }

                // Marks that a list is shown, which stops network-change reloads.
                hasList = true

                // 当返回的 radioId 与当前 radioId 一致时，关闭列表面板
                if (data.radioId == radioId) {
                    // The list panel is looked up by tag and closed only when the returned data
                    // belongs to the radio this fragment shows; dismissAllowingStateLoss avoids an
                    // exception if state is already saved.
                    val listFragment =
                        activity?.supportFragmentManager?.findFragmentByTag("ChildrenRadioListBottomSheetFragment") as? ChildrenRadioListBottomSheetFragment
                    listFragment?.dismissAllowingStateLoss()
                }
            } else {
                // Lets the next NetworkChangedEvent retry the load.
                hasList = false

                // 列表为空时也要关闭面板
                if (data?.radioId == radioId) {
                    // With null data, data?.radioId is null and never equals radioId, so the panel
                    // stays open in that case.
                    val listFragment =
                        activity?.supportFragmentManager?.findFragmentByTag("ChildrenRadioListBottomSheetFragment") as? ChildrenRadioListBottomSheetFragment
                    listFragment?.dismissAllowingStateLoss()
                }
            }

            // 查找当前 Timeline
            currentTimeline = findCurrentTimeline(data?.currentTime, data?.timelines)

            // 更新 Timeline UI
            updateTimeline(currentTimeline)

            // 更新电台信息
            updateRadioInfo(data?.radioDetailCoverUrl, data?.radioName, data?.listenerCount, data?.list)

            // 更新缓存数据
            saveCacheData(
                currentTimeline,
                data?.radioDetailCoverUrl,
                data?.radioName,
                data?.listenerCount,
                data?.list
            )
            // 更新播放列表数据
            val adapter = viewBinding.layoutList.rvList.adapter as? ChildrenRadioPlayerAdapter
            // Skipped when no non-empty list has ever arrived, since no adapter exists then.
            if (adapter != null) {
                // The playing item is read directly from the player, not from the loaded data.
                val item = PlayerManager.getInstance().getPlayerController()?.playingItem()
                val resource = item?.data as? ResourceChapterItem
                // A null item counts as children radio here, but its resource is null too, so null
                // is passed; a playing item of another type also passes null.
                adapter.setPlayingId(
                    if (item?.isChildrenRadioType != false) {
                        resource?.childrenRadioExoInfo?.radioId
                    } else {
                        null
                    }
                )

                // 延迟滚动，等待 RecyclerView 布局完成
                viewBinding.layoutList.rvList.post {
                    // Posted so it runs after the RecyclerView has laid out the new sections and
                    // its height and item views can be read.
                    scrollToCurrentSection(list, data, adapter)
                }

                // 埋点
                reportExposure()
            }
        }

        // 观察错误
        viewModel.getLoadError().observe(viewLifecycleOwner) { isError: Boolean? ->
            if (isError == true) {
                // With a network the error is shown as a plain toast; without one the cover falls
                // back to the placeholder and a network error toast is shown.
                if (NetWorkUtil.isNetworkAvailable()) {
                    Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show()
                } else {
                    viewBinding.ivCover.setImageResource(R.drawable.children_radio_placeholder_cover)
                    ToastUtil.showToast(R.string.network_error)
                }

                // 网络请求失败时关闭面板
                val listFragment =
                    activity?.supportFragmentManager?.findFragmentByTag("ChildrenRadioListBottomSheetFragment") as? ChildrenRadioListBottomSheetFragment
                // On any load error the panel is closed, whatever radio it belongs to.
                listFragment?.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Wires the cover click, bottom sheet, list scrolling, controls callbacks and scroll
     * listeners; it must run before any data arrives because the list's layout manager and scroll
     * handling are set up here.
     */
    private fun initViews() {
        // 封面点击：跳转当前播放资源
        viewBinding.ivCover.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            // Opens the page of the playing chapter's parent resource; with nothing playing the
            // click is only reported. The EventCollector calls around it bracket the click for
            // reporting.
            val resource = PlayingChapterHolder.getPlayingChapter()
            if (resource != null) {
                PageRouter.getInstance()
                    .build(resource.parentType)
                    .withLong("id", resource.parentId)
                    .navigate()
            }
            EventCollector.getInstance().onViewClicked(v)
        }

        // 初始化 BottomSheetBehavior
        val persistentBottomSheet = viewBinding.layoutBottomSheet
        // The behavior is attached to layoutBottomSheet and starts collapsed, so the list begins
        // non-scrollable.
        bottomSheetBehavior = BottomSheetBehavior.from<View>(persistentBottomSheet)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

        // BottomSheet 监听：展开、拖动时禁止侧滑返回
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging and settling count as expanded too, so swipe-back stays off while the
                // sheet is moving as well as when it is open.
                val expanded = newState == BottomSheetBehavior.STATE_EXPANDED ||
                        newState == BottomSheetBehavior.STATE_DRAGGING ||
                        newState == BottomSheetBehavior.STATE_SETTLING
                getRadioPlayerActivity()?.updateSwipeBackEnable(!expanded)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        // 播放列表 RecyclerView：面板未展开时不可滚动
        viewBinding.layoutList.rvList.layoutManager = object : LinearLayoutManager(context) {
            // Reporting an offset of 0 makes the RecyclerView say it cannot scroll up, so the
            // bottom sheet behavior can take downward drags while the sheet is not expanded.
            override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) return 0
                return super.computeVerticalScrollOffset(state)
            }

            override fun scrollVerticallyBy(
                dy: Int,
                recycler: RecyclerView.Recycler,
                state: RecyclerView.State
            ): Int {
                // Returning 0 consumes none of dy, so no list scrolling happens unless the sheet
                // is fully expanded; programmatic scrollToPositionWithOffset calls do not pass
                // through this method.
                if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) return 0
                return super.scrollVerticallyBy(dy, recycler, state)
            }
        }
        // 禁用 RecyclerView 的默认动画
        viewBinding.layoutList.rvList.itemAnimator = null

        // 初始化实体箭头显示
        updateEntityArrow()

        // 设置控制栏回调
        viewBinding.controlsView.setOnPlayButtonClickCallback(object : ChildrenPlayerControlsView.PlayButtonCallback {
            override fun onPlayClick() {
                // A play tap asks the view model for the mode of the current radio and stores it,
                // which decides whether ticks move the progress bar.
                val mode = viewModel.queryPlayMode(radioId)
                playMode = mode
            }

            // Mode changes reported by the controls view replace playMode directly.
            override fun onPlayerStateChanged(mode: Int) {
                // 设置播放模式
                playMode = mode
            }
        })

        // 更新控制视图的状态
        viewBinding.controlsView.syncPlayerState()

        // 默认占位封面
        viewBinding.ivCover.setImageResource(R.drawable.children_radio_placeholder_cover)

        // Track name uses the medium sans-serif family with normal style.
        viewBinding.tvTrackName.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))

        // Radio changes picked in the controls view go through onRadioSelected, which reloads only
        // when the id differs.
        viewBinding.controlsView.setOnRadioChangeListener { newRadioId ->
            onRadioSelected(newRadioId)
        }

        // Posted so the controls view has a position and height on screen; before layout both read
        // as 0 and the peek height would be wrong.
        viewBinding.controlsView.post {
            adjustBottomSheetPeek()
        }

        // 监听播放列表滚动以更新时间轴选中状态
        viewBinding.layoutList.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Lets the time axis settle its selection once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    viewBinding.layoutList.timeAxisView.onScrollIdle()
                }
            }

            // Runs for every scroll step, including programmatic scrolls from
            // scrollToCurrentSection and scrollToSection.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollToPlayingItem()

                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                val adapter = recyclerView.adapter as? ChildrenRadioPlayerAdapter
                if (layoutManager != null && adapter != null) {
                    val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
                    // 只有当 firstVisiblePos 有效且时间轴选中项不一致时才更新
                    if (firstVisiblePos != RecyclerView.NO_POSITION) {
                        val timeAxisView = viewBinding.layoutList.timeAxisView
                        // Selection follows the first visible row only while the user is not
                        // touching the time axis, so a tap on the axis is not overridden during
                        // the scroll it starts.
                        if (timeAxisView.selectedPosition != firstVisiblePos && !timeAxisView.isTouching()) {
                            timeAxisView.selectItem(firstVisiblePos)
                        }
                    }

                    val lastVisiblePos = layoutManager.findLastVisibleItemPosition()
                    // The footer is the last adapter item, after all sections.
                    val footerPos = adapter.itemCount - 1
                    // 如果最后一个可见项不是 Footer（说明未滚动到底部），重置 Footer 高度
                    if (lastVisiblePos != RecyclerView.NO_POSITION && lastVisiblePos < footerPos) {
                        adapter.setFooterHeight(
                            DensityUtil.dip2px(AppContextHolder.getAppContext(), 0.0)
                        )
                    }
                }
            }
        })

        // 监听播放页内部的 ScrollView 滚动，用于拦截侧滑手势
        viewBinding.scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            getRadioPlayerActivity()?.updateSwipeBackEnable(scrollY <= 0)
        })
    }

    /**
     * 更新 UI 中的实体箭头显示逻辑
     */
    private fun updateEntityArrow() {
        // The right arrow is added only when the arrow flag is on and the network is connected;
        // otherwise existing drawables are left as they are.
        if (DensityUtil.isArrowEnabled() && NetworkUtil.isConnected(
                AppContextHolder.getAppContext()
            )
        ) {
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
     * Fills the screen from the cache saved by saveCacheData before the network result arrives; it
     * does nothing for a non-positive radioId or when no cache exists, and empty cached fields
     * leave the current texts untouched.
     */
    private fun updateTrackInfo() {
        // 检查radioId是否有效
        if (radioId <= 0) return

        // 从缓存获取数据
        val cacheData = viewModel.getCacheData(radioId) ?: return

        val trackName = cacheData.trackName
        val entityName = cacheData.entityName
        val entityId = cacheData.entityId
        val entityType = cacheData.entityType

        if (!trackName.isNullOrEmpty()) {
            viewBinding.tvTrackName.text = trackName
        }
        if (!entityName.isNullOrEmpty()) {
            viewBinding.tvEntityName.text = entityName
            // The entity id and type are captured from the cache at this moment; updateTimeline
            // later replaces this listener with one for the live timeline.
            viewBinding.tvEntityName.setOnClickListener { v ->
                EventCollector.getInstance().onViewClickedBefore(v)
                PageRouter
                    .getInstance()
                    .build(if (entityType == 2) 2 else 0)
                    .withLong("id", entityId)
                    .navigate()
                EventCollector.getInstance().onViewClicked(v)
            }
        }
        // 封面
        val coverUrl = cacheData.coverUrl
        ImageLoader.loadImage(viewBinding.ivRadioCover, coverUrl)
        // Uses the cached section list to pick the playing cover and to start or skip the cover
        // animation.
        updateCover(cacheData.sectionInfoList)

        // 设置标题：电台名称
        val radioName = cacheData.radioName
        if (!radioName.isNullOrEmpty()) {
            getRadioPlayerActivity()?.refreshUI(radioName)
        }

        // 收听人数
        val listenCount = cacheData.listenCount
        // A zero count leaves the listener view's visibility unchanged here, unlike
        // updateRadioInfo, which hides it.
        if (listenCount > 0) {
            viewBinding.viewListenCount.visibility = View.VISIBLE
            viewBinding.viewListenCount.setSameTimePlayUsers(listenCount)
        }
    }

    /**
     * 当前定时是听书定时时，关闭定时
     */
    private fun resetSleepTimer() {
        // Acts only when a timer is on and its mode is 1; other timer modes are left running.
        if (SleepTimerConfig.isTimerOn()) {
            val sleepMode: Int = SleepTimerState.getMode()
            if (sleepMode == 1) {
                // 重置定时数据
                val editor = SleepTimerStore.getInstance().getPreferences().edit()
                // Stored timer position, time, count and on flag are all zeroed before the
                // in-memory timer and the running timer are cleared, so a restart reads no old
                // timer settings.
                editor.putInt("sleep_time_pos_new", 0)
                editor.putInt(KeyValueStore.Keys.SLEEP_TIMER_POS, 0)
                editor.putLong(KeyValueStore.Keys.SLEEP_TIMER_TIME, 0L)
                editor.putInt(KeyValueStore.Keys.SLEEP_TIMER_COUNT, 0)
                editor.putBoolean(KeyValueStore.Keys.SLEEP_TIMER_ON, false)
                editor.apply()
                SleepTimerStore.getInstance().updateTimer(0, 0, 0)

                LogFactory.getFileLogger(LogModule)
                    .d("ChildrenRadioPlayerFragmentV2", "当前的定时是听书定时，关闭")
                SleepTimerState.cancel()
            }
        }
    }

    /**
     * Progress is seconds elapsed since the period start; e.g. periodStart 36000 and tickTime
     * 36900 give 900 out of the maximum set in applyTimeline.
     */
    private fun updateProgress() {
        // 计算当前时间在 Timeline 中的相对位置
        val currentProgress = tickTime - periodStart
        viewBinding.progressView.progress = currentProgress
    }

    /**
     * Loads the cover for the playing entity and remembers the section list for later calls that
     * pass none; the playing-cover card is only touched when this fragment's radio is the one
     * playing, and -1 is used when nothing plays so no positive radioId matches.
     */
    private fun updateCover(r: List<ChildrenRadioSectionItem>?) {
        val resourceChapterItem = PlayingChapterHolder.getPlayingChapter()
        val playingRadioId = resourceChapterItem?.childrenRadioExoInfo?.radioId ?: -1L
        val coverUrl = getCurrentCoverUrl(resourceChapterItem, r)

        ImageLoader.loadImage(viewBinding.ivCover, coverUrl)
        sectionList = r

        LogFactory.getFileLogger(LogModule)
            .d("LrLog_Children_Anim", " playingRadioId=" + playingRadioId + " coverUrl=" + coverUrl + " hasShowPlayerCoverAnim=" + ChildrenRadioHelper.isCoverAnimShown())

        // 只有播放和当前Fragment是同一个id的情况下才执行动画
        if (radioId == playingRadioId) {
            // Any call while the animation is pending or running leaves the card alone; the cover
            // image above is still reloaded.
            if (coverAnimating) {
                return
            }

            val targetMarginEnd = DpUtil.dp2px(6)
            val targetSize = DpUtil.dp2px(65)
            // The animation runs once while the helper flag is unset and a cover URL exists;
            // loadInitialData clears the flag, so each new screen can animate again.
            if (!ChildrenRadioHelper.isCoverAnimShown() && !coverUrl.isNullOrEmpty()) {
                // 生命周期协程
                lifecycleScope.launch {
                    // Both flags are set before the delay, so calls arriving during the wait
                    // return at the coverAnimating check instead of starting another run.
                    ChildrenRadioHelper.setCoverAnimShown(true)
                    coverAnimating = true
                    viewBinding.cardPlayingCover.visibility = View.VISIBLE
                    delay(1000L)
                    val maxRadius =
                        resources.getDimension(R.dimen.dimen_children_player_cover_radius)

                    // 由原尺寸缩小到目标尺寸，并平移到封面右下角
                    val originalWidth = viewBinding.cardPlayingCover.width
                    val originalHeight = viewBinding.cardPlayingCover.height
                    // For example a 300 x 300 px card with a 65 dp target of 195 px and a 6 dp
                    // margin of 18 px gives transX 123 and transY 105 at density 3.
                    val transX = (originalWidth - targetSize).toFloat() + targetMarginEnd
                    val transY = (originalHeight - targetSize).toFloat()
                    LogFactory.getFileLogger(LogModule).d(
                        "LrLog_Children_Anim",
                        "original: $originalWidth" + "x" + originalHeight
                                + ", target: " + targetSize + "x" + targetSize
                                + ", transX: " + transX + ", transY: " + transY
                    )
                    coverAnimator = ValueAnimator.ofFloat(0f, 1f)
                    coverAnimator!!.setDuration(200)
                    coverAnimator!!.setInterpolator(DecelerateInterpolator())
                    coverAnimator!!.addUpdateListener { animation: ValueAnimator ->
                        val value = animation.animatedFraction
                        // Width and height move linearly from original to target; at fraction 0.5
                        // the 300 px card is 300 + (195 - 300) * 0.5 = 247 px after truncation.
                        val width: Int = (originalWidth + (targetSize - originalWidth) * value).toInt()
                        val height: Int = (originalHeight + (targetSize - originalHeight) * value).toInt()
                        val layoutParams = viewBinding.cardPlayingCover.layoutParams
                        layoutParams.width = width
                        layoutParams.height = height
                        viewBinding.cardPlayingCover.setLayoutParams(layoutParams)
                        viewBinding.cardPlayingCover.setTranslationX(transX * value)
                        viewBinding.cardPlayingCover.setTranslationY(transY * value)
                        // Radius moves from maxRadius to maxRadius * coverScale; with a 20 px
                        // radius, at fraction 0.5 it is 20 + (16 - 20) * 0.5 = 18 px.
                        val currentRadius =
                            maxRadius + (maxRadius * coverScale - maxRadius) * value
                        viewBinding.cardPlayingCover.setRadius(currentRadius)
                    }
                    coverAnimator!!.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            viewBinding.cardPlayingCover.setRadius(maxRadius)
                        }

                        // Clearing the flag lets later calls reach the else branch, since the
                        // shown flag is already set.
                        override fun onAnimationEnd(animation: Animator) {
                            coverAnimating = false
                            viewBinding.cardPlayingCover.setRadius(maxRadius * coverScale)
                        }
                    })
                    LogFactory.getFileLogger(LogModule)
                        .d(
                            "LrLog_Children_Anim",
                            " onAnimationStart"
                        )
                    coverAnimator?.start()
                }
            } else {
                LogFactory.getFileLogger(LogModule)
                    .d(
                        "LrLog_Children_Anim",
                        " hasShowPlayerCoverAnim isAnimating=" + coverAnimating
                    )
                // The final state is applied through constraints instead of translation; if the
                // card's params are not ConstraintLayout params nothing changes.
                val params = viewBinding.cardPlayingCover.layoutParams as? ConstraintLayout.LayoutParams
                if (params != null) {
                    val maxRadius =
                        resources.getDimension(R.dimen.dimen_children_player_cover_radius)
                    viewBinding.cardPlayingCover.visibility = View.VISIBLE
                    params.width = targetSize
                    params.height = targetSize
                    // Translation is cleared because the constraints below now place the card at
                    // the cover's bottom-right corner.
                    viewBinding.cardPlayingCover.translationX = 0F
                    viewBinding.cardPlayingCover.translationY = 0F
                    // 约束：Bottom对齐到iv_cover底部，End对齐到iv_cover右侧
                    params.topToTop = ConstraintLayout.LayoutParams.UNSET
                    params.bottomToBottom = R.id.iv_cover
                    params.endToEnd = R.id.iv_cover
                    params.startToStart = ConstraintLayout.LayoutParams.UNSET
                    // A negative end margin pushes the card past the cover's end edge by the same
                    // 6 dp the animation adds to transX.
                    params.marginEnd = -targetMarginEnd
                    viewBinding.cardPlayingCover.setLayoutParams(params)
                    viewBinding.cardPlayingCover.setRadius(maxRadius * coverScale)
                    ChildrenRadioHelper.setCoverAnimShown(true)
                }
            }

            // This click listener only reports the click; it does not navigate.
            viewBinding.cardPlayingCover.setOnClickListener { v ->
                EventCollector.getInstance().onViewClickedBefore(v)
                EventCollector.getInstance().onViewClicked(v)
            }
        }
    }

    /**
     * Finds the entity matching the playing chapter's parentId and type (2 when parentType is 2,
     * otherwise 1), preferring the detail cover and falling back to the plain cover; it returns
     * null with no chapter, no sections or no match.
     */
    private fun getCurrentCoverUrl(
        resourceChapterItem: ResourceChapterItem?,
        r: List<ChildrenRadioSectionItem>?
    ): String? {
        var coverUrl: String? = null
        if (resourceChapterItem != null && r != null && !r.isEmpty()) {
            val playingId: Long = resourceChapterItem.parentId
            val isResourceTypeAlbum = resourceChapterItem.parentType == 2
            var type = 1
            if (isResourceTypeAlbum) {
                type = 2
            }
            LogFactory.getFileLogger(LogModule)
                .d("LrLog_Children_Anim", "  getCurrentPlayCover id=$playingId type=$type")
            // 获取对应资源id的cover
            for (sectionItem in r) {
                val entityList = sectionItem.entityList ?: continue
                for (entity in entityList) {
                    if (playingId == entity.entityId && type == entity.entityType) {
                        coverUrl = if (entity.entityDetailCoverUrl.isNullOrEmpty()) entity.entityCoverUrl else entity.entityDetailCoverUrl
                        // The break leaves only the inner loop, so when several sections hold a
                        // match the last section's cover is returned.
                        break
                    }
                }
            }
        }
        return coverUrl
    }

    /**
     * 埋点曝光
     */
    private fun reportExposure() {
        // 播放的音频信息
        val controller = PlayerManager.getInstance().getPlayerController()
        val item = controller?.playingItem()
        val resource = item?.data as? ResourceChapterItem
        val childrenRadioExoInfo = resource?.childrenRadioExoInfo

        // Defaults used when nothing is playing: media id 0, station equal to this fragment's
        // radio, empty name and trace id, media type 0.
        var mediaId = 0L
        var stationId = radioId
        var mediaName = ""
        val mediaType: Int
        val traceId: String
        if (item != null && resource != null) {
            mediaId = resource.parentId
            mediaName = resource.parentName ?: ""
            // Media type becomes 1 when parentType is 2, otherwise 0.
            mediaType = if (resource.parentType == 2) 1 else 0
            // A fresh UUID on every call gives each exposure binding its own trace id.
            traceId = UUID.randomUUID().toString()
            if (item.isChildrenRadioType && childrenRadioExoInfo != null) {
                // The station reported is the playing item's radio when that item is children
                // radio, which can differ from the radio shown.
                stationId = childrenRadioExoInfo.radioId
            }
        } else {
            traceId = ""
            mediaType = 0
        }

        // A LinkedHashMap keeps the keys in insertion order for the reported extras.
        val extra: MutableMap<String, Any> = LinkedHashMap()
        extra["lr_media_type"] = mediaType
        extra["lr_media_id"] = mediaId
        extra["lr_media_name"] = mediaName
        extra["lr_station_id"] = stationId
        extra["lr_trace_id"] = traceId
        // The map's hash serves as the binding key, so any change in the reported values yields a
        // different key.
        ExposureReporter.getReporter().bindElement(viewBinding.tvEntityName, "audio_resource", extra.hashCode(), extra)
        ExposureReporter.getReporter().bindElement(viewBinding.controlsView.getViewBinding().playerClock, "timer_button", extra.hashCode(), extra)
        val playStatus = if (controller != null && controller.isPlaying()) 1 else 0
        // The play button gets a copy with its play status added, so its key and extras differ
        // from the other three elements.
        val buttonExtra = HashMap<String, Any>(extra)
        buttonExtra["lr_btn_status"] = playStatus
        ExposureReporter.getReporter().bindElement(viewBinding.controlsView.getViewBinding().childrenPlay, "play_switch_button", buttonExtra.hashCode(), buttonExtra)
        ExposureReporter.getReporter().bindElement(viewBinding.controlsView.getViewBinding().radioChange, "entity_switch_button", extra.hashCode(), extra)
    }


    /**
     * Public so callers can refresh the header; a null list falls back to the last section list
     * seen by updateCover, a null or non-positive listener count hides the count view, and a null
     * name shows "儿童" as the title.
     */
    fun updateRadioInfo(coverUrl: String?, radioName: String?, usersPlayNum: Int? = 0, r: List<ChildrenRadioSectionItem>? = null) {
        // 封面
        ImageLoader.loadImage(viewBinding.ivRadioCover, coverUrl)
        updateCover(r ?: this.sectionList)
        if (usersPlayNum != null && usersPlayNum > 0) {
            viewBinding.viewListenCount.visibility = View.VISIBLE
            viewBinding.viewListenCount.setSameTimePlayUsers(usersPlayNum)
        } else {
            viewBinding.viewListenCount.visibility = View.GONE
        }

        // 标题
        getRadioPlayerActivity()?.refreshUI(radioName ?: "儿童")
    }

    /**
     * Refreshes the time axis and then looks for the section whose period holds the current server
     * time.
     */
    private fun scrollToPlayingItem() {
        viewBinding.layoutList.timeAxisView.refresh()

        val layoutManager = viewBinding.layoutList.rvList.layoutManager as? LinearLayoutManager ?: return
        val adapter = viewBinding.layoutList.rvList.adapter as? ChildrenRadioPlayerAdapter ?: return

        // Server milliseconds are divided to seconds to match the sections' period bounds.
        val currentTimestamp = ServerTimeUtils.currentTimeMillis() / 1000

        var targetSection: ChildrenRadioSectionItem? = null
        var targetIndex = -1

        // 遍历 SectionList 找到包含当前时间的 Section，跳过 Footer
        for (i in 0..(adapter.itemCount - 2)) {
            val item = adapter.getSectionAt(i)
            if (item != null) {
                val start = item.periodStart ?: 0L
                val end = item.periodEnd ?: 0L
                if (currentTimestamp >= start && currentTimestamp <= end) {
                    targetSection = item
                    targetIndex = i
                    break
                }
            }
        }

        if (targetSection == null) return

        val view = layoutManager.findViewByPosition(targetIndex)
        layoutManager.findFirstVisibleItemPosition()
        view?.top
    }

    // ========== 活动方法 ==========

    fun updateTimeline(timeline: ChildrenRadioTimelineItem?) {
        // A null timeline leaves the progress bar, texts and click target as they were.
        if (timeline == null) return

        // 更新进度条
        applyTimeline(timeline)

        // 更新 UI
        if (currentTrackName != timeline.trackName) {
            viewBinding.tvTrackName.text = timeline.trackName ?: ""
            currentTrackName = timeline.trackName ?: ""
        }
        viewBinding.tvEntityName.text = timeline.entityName ?: ""
        // The listener captures this timeline, so each call rebinds the entity click to the latest
        // entity.
        viewBinding.tvEntityName.setOnClickListener { v ->
            EventCollector.getInstance().onViewClickedBefore(v)
            PageRouter
                .getInstance()
                .build(if (timeline.entityType == 2) 2 else 0)
                .withLong("id", timeline.entityId)
                .navigate()
            EventCollector.getInstance().onViewClicked(v)
        }

        // 格式化时间
        val startFormatted = ChildrenRadioTimeUtil.formatTime(timeline.periodStart * 1000L)
        val endFormatted = ChildrenRadioTimeUtil.formatTime(timeline.periodEnd * 1000L)
        val startTimeFormatted = ChildrenRadioTimeUtil.getTimeLabel(startFormatted)
        val endTimeFormatted = ChildrenRadioTimeUtil.getTimeLabel(endFormatted)

        viewBinding.progressView.setTvTimeLeft(startTimeFormatted, startFormatted)
        viewBinding.progressView.setTvTimeRight(endTimeFormatted, endFormatted)
    }

    /**
     * Returns the first timeline whose closed range holds currentTime; at a shared boundary, where
     * one period's end equals the next one's start, the earlier timeline wins, and null comes back
     * when none matches.
     */
    private fun findCurrentTimeline(currentTime: Long?, timelines: List<ChildrenRadioTimelineItem>?): ChildrenRadioTimelineItem? {
        if (currentTime == null || timelines == null || timelines.isEmpty()) {
            return null
        }
        for (timeline in timelines) {
            val range = LongRange(
                timeline.periodStart, timeline.periodEnd
            )
            if (range.contains(currentTime)) {
                return timeline
            }
        }
        return null
    }

    /**
     * Sets the bar's maximum to the period length, e.g. 36000 to 39600 gives 3600, then takes a
     * fresh server time so the bar is right before the next tick.
     */
    private fun applyTimeline(timeline: ChildrenRadioTimelineItem?) {
        if (timeline == null) return

        // 设置进度条
        val progressMax = timeline.periodEnd - timeline.periodStart
        viewBinding.progressView.maxProgress = progressMax
        periodStart = timeline.periodStart
        periodEnd = timeline.periodEnd
        tickTime = ServerTimeUtils.currentTimeSeconds()

        // 更新进度
        updateProgress()
    }

    // 根据控制栏位置调整 BottomSheet 的露出高度和底部留白
    private fun adjustBottomSheetPeek() {
        // Skips the work when the fragment is detached by the time the posted call runs.
        if (isDetached) return

        val bottomSheet = viewBinding.layoutSheetContent

        val timeLabelLoc = IntArray(2)
        viewBinding.controlsView.getLocationOnScreen(timeLabelLoc)
        val timeLabelTop = timeLabelLoc[1]
        // Screen Y of the controls view's bottom edge.
        val centreLsh = timeLabelTop + (viewBinding.controlsView.height)

        val persistentBottomSheet = viewBinding.layoutBottomSheet
        val rootView = persistentBottomSheet.parent as View
        val rootBottom = IntArray(2)
        rootView.getLocationOnScreen(rootBottom)
        // Screen Y of the bottom edge of the sheet's parent.
        val rootBottomY = rootBottom[1] + rootView.height

        val offset = DpUtil.dp2px(24)
        // For example a parent bottom of 2200, controls bottom of 1700 and 24 dp of 72 px at
        // density 3 give a peek of 428 px.
        val desiredPeek = rootBottomY - centreLsh - offset

        DensityUtil.getScreenHeight(AppContextHolder.getAppContext())
        var paddingBottomPx = bottomSheet.paddingBottom

        // 最大露出高度 200dp
        val maxPeek = DpUtil.dp2px(200)

        // When the computed peek is negative or above 200 dp, both the peek and the bottom padding
        // become 200 dp; e.g. a controls bottom of 2190 gives -62 and falls back to 600 px at
        // density 3.
        if (desiredPeek < 0 || desiredPeek > maxPeek) {
            paddingBottomPx = maxPeek
        }

        val finalPeek = if (desiredPeek < 0 || desiredPeek > maxPeek) {
            maxPeek
        } else {
            desiredPeek
        }

        bottomSheetBehavior.peekHeight = finalPeek
        bottomSheet.setPadding(
            bottomSheet.paddingLeft,
            bottomSheet.paddingTop,
            bottomSheet.paddingRight,
            paddingBottomPx
        )
    }

    /**
     * Handles a time axis tap by putting the tapped section's top at the list's top;
     * canScrollVertically(-1) reads the overridden offset, which is 0 while the sheet is
     * collapsed.
     */
    private fun scrollToSection(sectionItem: ChildrenRadioSectionItem, position: Int) {
        val layoutManager = viewBinding.layoutList.rvList.layoutManager as? LinearLayoutManager
        // 判断RecyclerView是否可滚动 + 布局管理器是否就绪
        if ((viewBinding.layoutList.rvList.canScrollVertically(1) || viewBinding.layoutList.rvList.canScrollVertically(-1)) && layoutManager != null) {
            // When the list cannot scroll in either direction, a time-axis tap does not move it.
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * Selects and scrolls to the section whose period holds the loaded data's current time,
     * padding the list with the footer so that section can reach the top, then corrects the footer
     * after the next layout.
     */
    private fun scrollToCurrentSection(
        list: List<ChildrenRadioSectionItem>?,
        data: ChildrenRadioPlayerData?,
        adapter: ChildrenRadioPlayerAdapter,
    ) {
        // Runs before the early returns, so the time axis is refreshed even when no section can be
        // chosen.
        scrollToPlayingItem()

        if (list.isNullOrEmpty()) return
        // Without a current time there is nothing to match, so neither selection nor scroll
        // changes.
        val currentTime = data?.currentTime ?: return
        var scrollPosition = -1
        for (i in list.indices) {
            val sectionItem = list[i]
            val start = sectionItem.periodStart ?: 0L
            val end = sectionItem.periodEnd ?: 0L
            val range =
                currentTime >= start && currentTime <= end

            if (range) {
                scrollPosition = i
                break
            }
        }
        if (scrollPosition != -1) {
            viewBinding.layoutList.timeAxisView.selectItem(scrollPosition)
            val layoutManager = viewBinding.layoutList.rvList.layoutManager as? LinearLayoutManager

            // 动态修正白色底部
            val height: Int = viewBinding.layoutList.rvList.height
            val targetMinHeight = DensityUtil.dip2px(AppContextHolder.getAppContext(), 50.0)
            // Height is 0 before the list has been laid out, so only the scroll is done then.
            if (height > 0) {
                // 直接设置到 adapter 中，去撑开区域
                adapter.setFooterHeight(height)

                // 第一次滚动：初步定位
                layoutManager?.scrollToPositionWithOffset(scrollPosition, 0)

                // 等待布局刷新后，进行第二次精准校正
                val position = scrollPosition
                // Posted so the views at their new positions exist when adjustScrollPosition
                // measures them.
                viewBinding.layoutList.rvList.post {
                    adjustScrollPosition(layoutManager, position, adapter, height, targetMinHeight)
                }
            } else {
                // 高度未准备好，只滚动不设置 Footer 高度
                layoutManager?.scrollToPositionWithOffset(scrollPosition, 0)
            }
        }
    }

    // 根据内容高度修正 Footer 高度
    private fun adjustScrollPosition(
        layoutManager: LinearLayoutManager?,
        position: Int,
        adapter: ChildrenRadioPlayerAdapter,
        height: Int,
        targetMinHeight: Int
    ) {

        // 获取目标 Section 的 View (起点)
        val startView: View? = layoutManager?.findViewByPosition(position)
        // 最后一个普通 item（count-1 为 Footer）
        val countItem = adapter.itemCount - 2
        // itemCount - 2 is the last real section, since the footer is at itemCount - 1.
        val endView: View? = layoutManager?.findViewByPosition(countItem)

        // If either view is off-screen and not laid out, the content height cannot be measured, so
        // the footer falls back to 50 dp.
        if (startView == null || endView == null) {
            adapter.setFooterHeight(targetMinHeight)
            return
        }

        // 从 Section 顶部到列表底部的内容高度
        val contentHeight: Int = endView.bottom - startView.top

        // For example a 1200 px list with 800 px of content gives a 400 px footer, and scrolling
        // again keeps the section at the top; with more content than the list height the footer
        // shrinks to 50 dp.
        if (contentHeight < height) {
            // 内容不足一屏：用 Footer 补足，使 Section 能滚动到顶部
            adapter.setFooterHeight(height - contentHeight)
            layoutManager?.scrollToPositionWithOffset(position, 0)
        } else {
            adapter.setFooterHeight(targetMinHeight)
        }
    }

    /**
     * 切换电台
     */
    private fun onRadioSelected(newRadioId: Long) {
        // Choosing the radio already shown only requeries the play mode when it is 4 and closes
        // the panel; a different radio is adopted and reloaded, and the observer closes the panel
        // once data for it arrives.
        if (newRadioId == radioId) {
            if (playMode == 4) {
                val nextMode = viewModel.queryPlayMode(radioId)
                playMode = nextMode
            }
            // 关闭列表面板
            val fragment =
                activity?.supportFragmentManager?.findFragmentByTag("ChildrenRadioListBottomSheetFragment") as? ChildrenRadioListBottomSheetFragment
            fragment?.dismissAllowingStateLoss()

        } else {
            radioId = newRadioId
            refreshData()
        }
    }

    /**
     * 播放状态变化时刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayStateChangeEvent(event: PlayStateChangeEvent) {
        // Rebuilds the timeline and header from the playing item rather than from loaded data, so
        // the screen follows the player even before any reload.
        LogFactory.getConsoleLogger(LogModule).d("ChildrenRadioPlayerFragmentV2", "ChildrenRadioPlayerFragment : PlayStateChangeEvent")
        val adapter = viewBinding.layoutList.rvList.adapter as? ChildrenRadioPlayerAdapter

        val controller = PlayerManager.getInstance().getPlayerController()
        controller?.isPlaying()
        val chapterItem = controller?.playingItem()
        this.currentTimeline = ChildrenRadioHelper.getTimeline(chapterItem)
        // A null timeline from the helper leaves the current timeline UI unchanged.
        updateTimeline(currentTimeline)
        // 更新控制视图的状态
        viewBinding.controlsView.syncPlayerState()

        val resourceChapterItem = chapterItem?.data as? ResourceChapterItem
        val childrenRadioExoInfo = resourceChapterItem?.childrenRadioExoInfo
        val coverUrl: String? = resourceChapterItem?.childrenRadioExoInfo?.radioDetailCoverUrl
        val radioName: String? = resourceChapterItem?.childrenRadioExoInfo?.radioName
        val usersPlayNum: Int? = resourceChapterItem?.childrenRadioExoInfo?.listenerCount
        // No section list is passed, so updateCover uses the last list it received.
        updateRadioInfo(coverUrl, radioName, usersPlayNum)
        if (adapter != null) {
            // The whole list is rebound after the playing id changes; this path runs only when an
            // adapter exists.
            adapter.setPlayingId(childrenRadioExoInfo?.radioId)
            adapter.notifyDataSetChanged()
            scrollToPlayingItem()
            // 埋点
            reportExposure()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCollectStatusChange(event: CollectStatusEvent) {
        // Collect status changes are forwarded to the adapter, if one exists.
        val adapter = viewBinding.layoutList.rvList.adapter as? ChildrenRadioPlayerAdapter
        adapter?.onCollectStatusChanged(event)
    }

    /*
     * 播放错误之后处理播放错误信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayErrorEvent) {
        // Returns without showing anything when the fragment is no longer attached.
        if (activity == null || context == null) {
            return
        }

        // Only codes 6001 and 6002 produce a message; any other code is ignored by the
        // empty-message check below.
        val msg = when (event.getErrorCode()) {
            6001 -> getString(R.string.res_error_player)
            6002 -> getString(R.string.res_file_error_player)
            else -> ""
        }

        if (StringUtil.isEmpty(msg)) {
            return
        }
        // One stored time per error code, so each code has its own daily limit.
        val tag = "pref_key_player_error_tag" + event.getErrorCode()
        val uploadLogTime = KeyValueStore.getInstance()
            .getLong(tag, 0L)
        // If logs for this code were uploaded within a day, only a toast is shown; otherwise a
        // dialog offers a log upload.
        if (!CompareUtil.isOverDays(uploadLogTime, 1)) {
            ToastUtil.showToastText(msg)
            return
        }

        val ctx = context ?: return
        val itemBuilder = CommonDialog.newBuilder(ctx)
        itemBuilder.setTitle(R.string.error_player)
        itemBuilder.setMessage(msg)
        // The upload button stores the current time under this code's key, so errors within the
        // next day only show a toast.
        itemBuilder.addButton(R.string.upload_log) { dialog ->
            XlogUploadUtils.uploadTodayLogs(null)
            KeyValueStore.getInstance()
                .putLong(tag, System.currentTimeMillis())
            ToastUtil.showToastText("日志已上传")
            dialog?.dismiss()
        }
        itemBuilder.addTextButton("确定") { dialog -> dialog?.dismiss() }
        itemBuilder.create().show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayerUiRefreshEvent) {
        // Only the controls view is resynced; timeline and list are left as they are.
        viewBinding.controlsView.syncPlayerState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RadioChangedEvent) {
        // Reloads the current radio whenever the event's id differs from initialRadioId.
        if (event.getRadioId() != initialRadioId) {
            refreshData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RadioFinishEvent) {
        // 关闭儿童电台页面
        if (isAdded && !isDetached && getActivity() != null) {
            // The activity is finished only while the fragment is attached to it.
            getRadioPlayerActivity()?.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginEvent) {
        // A login change reloads the current radio, whatever the login state.
        refreshData()
    }


    /**
     * 网络状态监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NetworkChangedEvent) {
        // Reloads only when a network is available and no list has been shown yet.
        if (NetWorkUtil.isNetworkAvailable() && !hasList) {
            refreshData()
        }
    }

    private fun refreshData() {
        // Reloads whatever radioId currently holds, so onRadioSelected must set the new id before
        // calling this.
        viewModel.loadData(radioId, 0)
    }

    private fun resolveRadioId(): Long {
        // Missing arguments give -1 and a missing key gives 0; both fall back to the playing
        // radio, e.g. arguments with id 12 use 12 directly.
        val argumentRadioId = arguments?.getLong("id") ?: -1L
        return if (argumentRadioId > 0L) argumentRadioId else getPlayingRadioId()
    }

    /**
     * 当前正在播放的儿童电台 id，没有则为 0
     */
    private fun getPlayingRadioId(): Long {
        // Returns 0 when there is no controller, no playing item, an item that is not children
        // radio, or no radio info on its resource.
        val controller = PlayerManager.getInstance().getPlayerController()
        var playingRadioId = 0L
        if (controller != null) {
            val item = controller.playingItem()
            if (item != null && item.isChildrenRadioType) {
                val resource = controller.playingItem()?.data as? ResourceChapterItem
                val childrenRadioExoInfo = resource?.childrenRadioExoInfo
                if (childrenRadioExoInfo != null) {
                    playingRadioId = childrenRadioExoInfo.radioId
                }
            }
        }
        return playingRadioId
    }

    fun getRadioPlayerActivity(): ChildrenRadioPlayerActivity? {
        // Returns null when the context's activity is not a ChildrenRadioPlayerActivity, so
        // callers skip title and swipe-back updates then.
        return DensityUtil.findActivity(context) as? ChildrenRadioPlayerActivity
    }

    private fun saveCacheData(
        timeline: ChildrenRadioTimelineItem?,
        coverUrl: String?,
        radioName: String?,
        listenerCount: Int?,
        list: List<ChildrenRadioSectionItem>?
    ) {
        // Nothing is cached for a non-positive radioId; null ids, types and counts are stored as 0
        // and the section list is stored as a JSON string.
        if (radioId > 0L) {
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
                    if (list != null) GsonUtils.toJson(list) else null
                )
            )
        }
    }

    private fun onEntityClick(item: ChildrenRadioEntityItem) {
        // Opens the entity page chosen by entity type, 2 for type 2 and 0 for any other type.
        PageRouter
            .getInstance()
            .build(if (item.entityType == 2) 2 else 0)
            .withLong("id", item.entityId)
            .navigate()
    }

    private fun resetListToTop() {
        // Jumps to the first row and makes the footer visible again, after scrollToPosition has
        // been requested.
        viewBinding.layoutList.rvList.scrollToPosition(0)
        val adapter = viewBinding.layoutList.rvList.adapter as? ChildrenRadioPlayerAdapter
        adapter?.setFooterVisible(true)
    }
}
