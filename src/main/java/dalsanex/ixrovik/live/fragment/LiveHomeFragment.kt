/*
 * Builds a live-streaming home screen: a collapsing header with followed anchors and a menu, a tab
 * strip over a pager of room fragments, an empty-state view, pull-to-refresh and a
 * nickname-setting tip. onCreateView wires the views, then onViewCreated reads the arguments and
 * observes the view model, so views must exist before initData runs. Loads go through
 * LiveHomeViewModel, and each result flows into bindHomeData and updateLabels, which fill the tabs
 * and either hand rooms to the current room fragment or move the pager. roomFragments caches pages
 * by position and is emptied in destroyItem. show, hide, onResume and onPause switch those pages'
 * adapters and the page visibility and exposure reporting.
 */
package dalsanex.ixrovik.live.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import dalsanex.ixrovik.LabelIdUtils
import dalsanex.ixrovik.analytic.umeng.UmengAnalytics
import dalsanex.ixrovik.commonlib.account.AccountHelper
import dalsanex.ixrovik.commonlib.account.LoginSucceedEvent
import dalsanex.ixrovik.commonlib.baseui.BaseFragment
import dalsanex.ixrovik.commonlib.proxy.live.DelayStatisticsManager
import dalsanex.ixrovik.commonlib.proxy.live.LiveFragmentProxy
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveElementInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LivePageInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.LiveTabAreaInfo
import dalsanex.ixrovik.commonlib.proxy.live.model.StatisticsLiveModelBuilder
import dalsanex.ixrovik.commonlib.pagetrack.PageTrackConfig
import dalsanex.ixrovik.commonlib.utils.AppConfig
import dalsanex.ixrovik.commonlib.utils.AppContextUtils
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import dalsanex.ixrovik.commonlib.utils.PrefsUtils
import dalsanex.ixrovik.commonlib.utils.ToastUtils
import dalsanex.ixrovik.commonlib.widget.BaseViewPager
import dalsanex.ixrovik.commonlib.widget.TabTitleAdapter
import dalsanex.ixrovik.lib.aly.AlyConfig
import dalsanex.ixrovik.lib.aly.utils.GsonParser
import dalsanex.ixrovik.lib.uistate.UiStateBuilder
import dalsanex.ixrovik.live.R
import dalsanex.ixrovik.live.model.LabelData
import dalsanex.ixrovik.live.model.LiveHomeData
import dalsanex.ixrovik.live.model.LiveHomeDataResult
import dalsanex.ixrovik.live.model.LiveNickNameTipParams
import dalsanex.ixrovik.live.viewmodel.LiveHomeViewModel
import dalsanex.ixrovik.live.widget.LiveHomeFollowAnchorView
import dalsanex.ixrovik.live.widget.LiveHomeMenuView
import dalsanex.ixrovik.live.widget.LiveNickNameTipView
import dalsanex.ixrovik.widget.refreshview.PtrClassicFrameLayout
import dalsanex.ixrovik.widget.refreshview.PtrFrameLayout
import dalsanex.ixrovik.widget.refreshview.PtrHandler
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.reflect.TypeToken
import com.tencent.qqlive.module.videoreport.collect.EventCollector
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

class LiveHomeFragment : BaseFragment() {
    private lateinit var ptrFrameLayout: PtrClassicFrameLayout
    private lateinit var liveAppbarLayout: AppBarLayout
    private lateinit var liveHomeFollowAnchorView: LiveHomeFollowAnchorView
    private lateinit var liveHomeMenuView: LiveHomeMenuView
    private lateinit var splitView: View
    private lateinit var magicIndicator: MagicIndicator
    private lateinit var emptyFrameLayout: FrameLayout
    private lateinit var viewPager: BaseViewPager
    /**
     * Set by show and hide; together with userVisibleHint it decides isUserVisible.
     */
    private var shown = false
    /**
     * Read from arguments; it picks the statistics tag, page id and tabType.
     */
    private var singleType = false
    private var tabId = 0L
    /**
     * 1 when singleType, else 0; passed to the view model as sourceType and to every room
     * fragment.
     */
    private var tabType = 0
    private lateinit var viewPagerAdapter: LiveHomeViewPagerAdapter
    /**
     * Room fragments keyed by pager position; getItem fills it, destroyItem removes entries, and
     * setRoomFragmentsResume walks it.
     */
    private val roomFragments = HashMap<Int, LiveHomeRoomFragment>()
    private lateinit var navigatorAdapter: TabTitleAdapter
    private lateinit var nickNameTipView: LiveNickNameTipView
    /**
     * Stays true until the first reportExposure; while true, handleResumeState does nothing unless
     * singleType.
     */
    private var firstLoad = true
    /**
     * Supplied through setRefreshCallback and run at the start of each pull-to-refresh.
     */
    private var onRefreshCallback: (() -> Unit)? = null
    /**
     * Positions that have ever had a room fragment built; it survives destroyItem, so a rebuilt
     * page can tell it was created before.
     */
    private val loadedPosition = mutableListOf<Int>()

    /**
     * Scoped to this fragment, so the instance is created on first access and kept for the
     * fragment's lifetime.
     */
    private val liveHomeViewModel: LiveHomeViewModel by lazy {
        ViewModelProvider(this)[LiveHomeViewModel::class.java]
    }

    companion object {
        /**
         * The keys written here must match the ones initData reads back.
         */
        fun create(singleType: Boolean, tabName: String?, tabId: Long): LiveHomeFragment {
            val fragment = LiveHomeFragment()
            val bundle = Bundle()
            bundle.putBoolean("singleType", singleType)
            bundle.putString("tabName", tabName)
            bundle.putLong("tabId", tabId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun bindHomeData(data: LiveHomeData, isPullRefresh: Boolean, forceRefresh: Boolean) {
        // 强制刷新时将AppBar恢复到初始位置
        if (forceRefresh) {
            // The hard cast throws if the AppBar is not a direct CoordinatorLayout child. Setting
            // the behavior offset to 0 puts the AppBar back at its fully expanded position.
            val params = liveAppbarLayout.layoutParams as CoordinatorLayout.LayoutParams
            (params.behavior as? AppBarLayout.Behavior)?.let { behavior ->
                if (behavior.topAndBottomOffset != 0) behavior.topAndBottomOffset = 0
            }
        }

        // Both setData calls run before the split check, because that check reads the visibility
        // these views end up with.
        liveHomeFollowAnchorView.setData(data.follows, getStatisticsTag(), getPageId())
        liveHomeMenuView.setData(data.menus, getStatisticsTag(), singleType)
        // The divider is hidden only when both the anchor row and the menu are GONE.
        splitView.visibility = if (liveHomeFollowAnchorView.visibility == View.GONE && liveHomeMenuView.visibility == View.GONE) View.GONE else View.VISIBLE
        // 下拉刷新或强制刷新时需要更新当前直播间数据
        updateLabels(data, isPullRefresh || forceRefresh)
    }

    /**
     * Tag used for Umeng events and passed to child views and room fragments.
     */
    private fun getStatisticsTag(): String {
        return if (singleType) "sum_RIFCenter" else "sum_RIFCenterChannel"
    }

    private fun findCurrentLabelId(): Long {
        // Falls back to 0 when the pager index is outside the label list or the label is null.
        // With 3 labels and currentItem 1, it returns labels[1].labelId; before any labels arrive
        // it returns 0.
        val currentLabelId = if (viewPagerAdapter.labels.size > viewPager.currentItem) viewPagerAdapter.labels[viewPager.currentItem]?.labelId ?: 0L else 0L
        return currentLabelId
    }

    private fun getLabelNames(labels: List<LabelData?>): List<String?> {
        // Null labels stay in the list, so title indexes line up with adapter positions.
        return labels.map { it?.labelName }
    }

    private fun setupAppBarListener() {
        liveAppbarLayout.setExpanded(true)
        // Pull-to-refresh works only while the AppBar is fully expanded (offset 0), so the pull
        // does not fight the collapse scroll.
        liveAppbarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            ptrFrameLayout.setRefreshEnabled(verticalOffset == 0)
        })
    }

    private fun initData() {
        arguments?.let {
            singleType = it.getBoolean("singleType")
            // The page tag is taken from PageTrackConfig by a key chosen by singleType.
            statisticsTag = PageTrackConfig.pageTags.get(if (singleType) 181 else 180)
            statisticsParentPageTag = it.getString("tabName")
            tabId = it.getLong("tabId")
            statisticsObjectId = tabId.toString()
            tabType = if (singleType) 1 else 0
        }

        // Registers a visibility check under the menu view's hashCode; reportExposure starts and
        // onDestroy stops the same key.
        DelayStatisticsManager.getInstance().register(liveHomeMenuView.hashCode()) {
            isResumed && userVisibleHint
        }

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed.
        liveHomeViewModel.resultLiveData.observe(viewLifecycleOwner, object : Observer<LiveHomeDataResult> {
            override fun onChanged(result: LiveHomeDataResult) {
                // 记录本次结果是否由下拉刷新触发
                val refresh = ptrFrameLayout.isRefreshing
                // isRefreshing is read first so that the result can be told apart as a
                // pull-refresh result before the refresh state is closed.
                ptrFrameLayout.refreshComplete()
                val data = result.data
                if (data != null) {
                    bindHomeData(data, refresh, result.forceRefresh)
                } else {
                    // With no data, a toast appears only for a pull refresh; other loads show
                    // nothing here.
                    if (refresh) {
                        ToastUtils.showToastRes(R.string.ysf_network_error)
                    }
                }
            }
        })

        // sourceType is set before the first load so requests carry the tab type. The UI-state
        // retry loads the default label (id 0) with the loading view shown.
        liveHomeViewModel.sourceType = tabType
        liveHomeViewModel.useSmallIcon = true
        liveHomeViewModel.bindUiStateService(ptrFrameLayout, viewLifecycleOwner) {
            loadLabelData(0, true)
        }
    }

    private fun initNavigator() {
        val commonNavigator = CommonNavigator(context)
        // Selected tabs scroll toward 0.65 of the strip width.
        commonNavigator.scrollPivotX = 0.65f
        navigatorAdapter = createNavigator()
        navigatorAdapter.setOnItemClickListener(object : TabTitleAdapter.OnItemClickListener {
            override fun onItemClick(index: Int, badgePagerTitleView: View?) {
                // A tab click reports the clicked view and its label id; a null label reports
                // nothing.
                viewPagerAdapter.labels[index]?.apply {
                    val labelId = labelId
                    // 标签点击上报
                    LiveFragmentProxy.reportElement(
                        LiveElementInfo(
                            4,
                            LiveTabAreaInfo(badgePagerTitleView, labelId)
                        )
                    )
                }
            }
        })
        navigatorAdapter.setSelectedTextSize(14f)
        commonNavigator.setAdapter(navigatorAdapter)
        magicIndicator.navigator = commonNavigator
        // Keeps the indicator in step with pager scrolling and selection.
        ViewPagerHelper.bind(magicIndicator, viewPager)
    }

    /**
     * 创建Navigator
     */
    private fun createNavigator(): TabTitleAdapter {
        // Starts with no titles; updateLabels supplies them through setTitles.
        val adapter = TabTitleAdapter(null, viewPager)
        adapter.setItemPadding(DensityUtils.dp2px(context, 12.0), DensityUtils.dp2px(context, 12.0))
        adapter.setItemLeftMargin(DensityUtils.dp2px(context, 15.0))
        adapter.setItemRightMargin(DensityUtils.dp2px(context, 15.0))
        adapter.setNormalColor(ContextCompat.getColor(requireContext(),R.color.color_666666))
        adapter.setSelectedColor(ContextCompat.getColor(requireContext(),R.color.color_f39c11))
        adapter.setBoldSelected(true)
        adapter.setNormalTextSize(14f)
        return adapter
    }

    private fun initViews(root: View) {
        ptrFrameLayout = root.findViewById(R.id.refresh_layout)
        liveAppbarLayout = root.findViewById(R.id.app_bar_layout_live)
        liveHomeFollowAnchorView = root.findViewById(R.id.view_live_home_anchor)
        liveHomeMenuView = root.findViewById(R.id.menu_live_home)
        splitView = root.findViewById(R.id.view_split)
        magicIndicator = root.findViewById(R.id.magic_indicator_live_home)
        emptyFrameLayout = root.findViewById(R.id.fl_empty_view)
        viewPager = root.findViewById(R.id.viewPager_live_home)
        nickNameTipView = root.findViewById(R.id.live_nick_name_tips_view)

        // 空数据布局
        val hint = context?.resources?.getString(R.string.live_no_anchor_living)
        // The empty view's retry reloads the default label (id 0) without a loading view and
        // forwards the click to EventCollector.
        UiStateBuilder(View.OnClickListener {
            loadLabelData(0L,false)
            EventCollector.getInstance().onViewClicked(it)
        }).apply {
            setEmptyText(hint, "")
            setTopMargin(DensityUtils.dp2px(context, 87.0))
            setImageRes(R.drawable.pic_no_data)
        }.show(emptyFrameLayout)

        // 下拉刷新
        ptrFrameLayout.ptrHandler = object : PtrHandler {
            // The external callback runs first, then the reload keeps the current tab's label id
            // so the refreshed data stays on that tab.
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                onRefreshCallback?.invoke()
                loadLabelData(findCurrentLabelId(), false)
            }
        }

        setupAppBarListener()
        // The navigator is bound to viewPager here, so viewPager must already be assigned above.
        initNavigator()
        initViewPager()
        loadNickNameTip()

        // When true, the nickname tip is hidden; false leaves it unchanged.
        LiveFragmentProxy.hideSplitLiveData.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                nickNameTipView.visibility = View.GONE
            }
        })
    }

    /**
     * 初始化ViewPager
     */
    private fun initViewPager() {
        viewPagerAdapter = LiveHomeViewPagerAdapter()
        viewPager.setCanScrollHorizontally(false)
        viewPager.adapter = viewPagerAdapter
        // Keeps up to 5 pages on each side attached, so their fragments stay in roomFragments
        // instead of passing through destroyItem.
        viewPager.offscreenPageLimit = 5
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Switching tabs collapses the AppBar with animation, then reports the selection.
                liveAppbarLayout.setExpanded(false, true)
                onLabelSelected(position)
            }
        })
    }

    private fun isUserVisible(): Boolean {
        // True when shown or hinted visible, unless the parent fragment is hidden; shown with a
        // hidden parent gives false.
        return if (shown || userVisibleHint) {
            if (parentFragment != null && requireParentFragment().isHidden) {
                return false
            }
            true
        } else {
            false
        }
    }

    private fun updateLabels(data: LiveHomeData, refresh: Boolean) {
        data.labels.let { labels ->
            if (labels.isNullOrEmpty()) {
                // On empty labels the tabs and pager are hidden and the empty view shown. The
                // early return leaves the old labels in the adapter.
                magicIndicator.visibility = View.GONE
                viewPager.visibility = View.GONE
                emptyFrameLayout.visibility = View.VISIBLE
                return
            } else {
                magicIndicator.visibility = View.VISIBLE
                viewPager.visibility = View.VISIBLE
                emptyFrameLayout.visibility = View.GONE
            }

            // Titles and labels come from the same list, so tab index and pager position match.
            navigatorAdapter.setTitles(getLabelNames(labels))
            viewPagerAdapter.setLabels(labels)
            val currentLabelId = LabelIdUtils.toPrimitive(data.labelId)
            var currentItem = 0
            // Finds the index whose labelId equals data.labelId, and the last match wins. For ids
            // [10, 20, 30] and labelId 20, currentItem becomes 1; with no match it stays 0.
            viewPagerAdapter.labels.forEachIndexed { index, labelData ->
                if (labelData != null && currentLabelId == labelData.labelId) {
                    currentItem = index
                }
            }
            if (refresh) {
                // getItem returns the cached fragment for that position or builds and caches a new
                // one, so the rooms always reach a fragment.
                val fragment = viewPagerAdapter.getItem(currentItem)
                if (fragment is LiveHomeRoomFragment) {
                    fragment.onRoomsLoaded(data.banners, data.roomItems, data.referId)
                }
            } else {
                // Without a refresh, only the pager moves.
                viewPager.currentItem = currentItem
            }
        }
    }

    private fun reportExposure() {
        // Loads home data for the current tab; firstLoad is passed before it is cleared, so only
        // the first call sees true.
        liveHomeViewModel.loadHomeData(findCurrentLabelId(), firstLoad)
        setRoomFragmentsResume(isUserVisible())
        firstLoad = false
        if (isUserVisible()) {
            LiveFragmentProxy.reportStatistics(
                StatisticsLiveModelBuilder()
                    .pageName("hub_main_interface")
                    .mainModuleName("manage_page")
                    .operation("exposure")
                    .build()
            )
            // Starts delayed statistics for the key registered in initData.
            DelayStatisticsManager.getInstance().start(liveHomeMenuView.hashCode())
        }
    }

    private fun loadLabelData(labelId: Long,showLoading:Boolean) {
        liveHomeViewModel.loadDefaultLabel(labelId,showLoading)
    }

    override fun hide() {
        // Stops every cached room fragment's adapter.
        this.shown = false
        setRoomFragmentsResume(false)
    }

    override fun show() {
        super.show()
        // shown is set before handleResumeState so isUserVisible sees the page as shown.
        this.shown = true
        handleResumeState(false)
        reportExposure()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_live_home, container, false)
        // Views are bound here, so initData in onViewCreated can use them.
        initViews(root)
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated, when viewLifecycleOwner is available for the observers.
        initData()
        LiveFragmentProxy.reportPageInfo(LivePageInfo(view, tabId, getPageId()))
    }

    fun isViewPagerVisible(): Boolean {
        // False after updateLabels receives an empty label list.
        return viewPager.visibility == View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same hashCode key as register, so the menu view instance must be the same one.
        DelayStatisticsManager.getInstance().stop(liveHomeMenuView.hashCode())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(loginSucceedEvent: LoginSucceedEvent) {
        loadNickNameTip()
    }

    override fun onPause() {
        super.onPause()
        setRoomFragmentsResume(false)
    }

    override fun onResume() {
        // Passing true skips onPageShown, so only show triggers it.
        handleResumeState(true)
        super.onResume()
        reportExposure()
    }

    /**
     * 获取页面id
     */
    override fun getPageId(): String {
        return if (singleType) "D3" else "a5"
    }

    /**
     * Only the current page's fragment reaches RESUMED; the others stop at STARTED.
     */
    inner class LiveHomeViewPagerAdapter : FragmentStatePagerAdapter(
        childFragmentManager,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        val labels: MutableList<LabelData?> = mutableListOf()

        fun setLabels(list: List<LabelData?>?) {
            labels.clear()
            // A null list simply clears the labels before notifying.
            list?.let { labels.addAll(it) }
            notifyDataSetChanged()
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            super.destroyItem(container, position, obj)
            // Dropping the cache entry makes getItem build a fresh fragment for this position next
            // time.
            roomFragments.remove(position)
        }

        override fun getCount(): Int {
            return labels.size
        }

        override fun getItem(position: Int): Fragment {
            // Reuses the cached fragment. For position 2 the first time, contains is false and 2
            // is recorded; after destroy and rebuild, contains is true.
            var fragment = roomFragments[position]
            if (fragment == null) {
                val contains = loadedPosition.contains(position)
                if (!contains) {
                    loadedPosition.add(position)
                }
                val labelData = labels[position]
                fragment = LiveHomeRoomFragment.newInstance(
                    labelData?.labelId ?: -1L,
                    getStatisticsTag(), labelData?.labelName,
                    labelData?.labelId ?: -1L,
                    position,
                    tabType,
                    contains,
                    getPageId()
                )
                roomFragments[position] = fragment
            }
            return fragment
        }
    }

    private fun setRoomFragmentsResume(resume: Boolean) {
        // Affects cached fragments only; pages not yet built are untouched.
        roomFragments.forEach {
            it.value.setAdapterResumed(resume)
        }
    }

    private fun handleResumeState(funResume: Boolean) {
        if (firstLoad && !singleType) return
        // A tabId of -1 is sent as null; this local shadows the field.
        val tabId = if (tabId == -1L) null else tabId.toString()
        if (isUserVisible()) {
            // 展示中
            super.setPageVisible(true, tabId)
        } else {
            // 隐藏中
            super.setPageVisible(false, tabId)
        }
        if (!funResume) {
            onPageShown()
        }
    }

    // 用户昵称设置提示
    private fun loadNickNameTip() {
        // Parses a JSON config string into tip parameters, and a null parse falls back to default
        // parameters.
        val nickNameTipParams = GsonParser().parseObject(
            AlyConfig.getString(requireContext(), "RIFCenterNickNameTipsParam"),
            object : TypeToken<LiveNickNameTipParams>() {}.type
        ) as LiveNickNameTipParams? ?: LiveNickNameTipParams()

        // 上次记录的提示时间
        val lastCloseTipTime = PrefsUtils.getInstance()
            .getLong("live_nick_name_tips_close_time", 0L)
        // 当前时间
        val currentTime = System.currentTimeMillis()
        // Computed once per AppConfig instance: true when more than day days have passed since the
        // stored time. For day=3 the limit is 259,200,000 ms; abs covers a clock set backwards.
        if (!AppConfig.getInstance().isNickNameTipChecked) {
            AppConfig.getInstance().isNickNameTipChecked =
                abs(currentTime - lastCloseTipTime) > abs(nickNameTipParams.day * 24L * 60 * 60 * 1000)
        }
        // Shown only when on is 1, the user is logged in, isNickNameSet holds and the interval
        // check passed. Showing stores the current time, which restarts the interval for later
        // checks.
        if (nickNameTipParams.on == 1 && AccountHelper.isLogin() && AccountHelper.isNickNameSet()
            && AppConfig.getInstance().isNickNameTipChecked
        ) {
            PrefsUtils.getInstance()
                .putLong("live_nick_name_tips_close_time", currentTime)
            nickNameTipView.visibility = View.VISIBLE
            // The configured text replaces the title only when present.
            nickNameTipParams.text?.let { nickNameTipView.title.text = it }
        } else {
            nickNameTipView.visibility = View.GONE
        }
    }

    fun onLabelSelected(position: Int) {
        // Index must be within labels; a null label sends null name and id.
        val labelData = viewPagerAdapter.labels[position]
        UmengAnalytics.onEvent(
            AppContextUtils.getAppContext(),
            getStatisticsTag(),
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            labelData?.labelName,
            labelData?.labelId?.toString(),
            "",
            "",
            ""
        )
        // 标签切换统计
        LiveFragmentProxy.reportStatistics(
            StatisticsLiveModelBuilder()
                .pageName("hub_main_interface")
                .mainModuleName("recommend")
                .subModuleName("tab")
                .operation("click")
                .fieldMap(mapOf("int1" to labelData?.labelId.toString()))
                .build()
        )
    }

    fun setRefreshCallback(refreshCallback: (() -> Unit)?) {
        // Passing null removes the callback.
        onRefreshCallback = refreshCallback
    }
}
