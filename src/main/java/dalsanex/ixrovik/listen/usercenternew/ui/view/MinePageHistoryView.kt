/*
 * Card with four tabs whose pages are child fragments in a non-swipeable ViewPager. It also holds
 * a tab indicator, one shared red-point view and a more button that jumps to the bookshelf at the
 * current tab. setFragmentInstance must run once with the host fragment: it creates the pages and
 * the pager adapter before the indicator is bound to the pager. selectPos, hasDownloadData and
 * isFollowHasTabRedPoint are shared between page changes and fragment callbacks, and they decide
 * the red point's visibility and the pager's height.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import dalsanex.ixrovik.analytic.tme.model.lr.element.TabBarInfo
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.listen.book.ui.widget.FixFocusCommonNavigator
import dalsanex.ixrovik.listen.book.ui.widget.ListenBarNavigator
import dalsanex.ixrovik.listen.databinding.LayoutMinePageHistoryViewBinding
import dalsanex.ixrovik.listen.usercenter.controller.adapter.DeletePagerAdapter
import dalsanex.ixrovik.listen.usercenter.ui.fragment.MineFragmentInterface
import dalsanex.ixrovik.listen.usercenternew.ui.fragment.MinePageCollectFragmentV2
import dalsanex.ixrovik.listen.usercenternew.ui.fragment.MinePageDownloadFragmentV2
import dalsanex.ixrovik.listen.usercenternew.ui.fragment.MinePageFollowFragment
import dalsanex.ixrovik.listen.usercenternew.ui.fragment.MinePageHistoryFragmentV2
import dalsanex.ixrovik.listen.usercenternew.utils.DownloadReportUtils
import dalsanex.ixrovik.pro.R
import events.HistoryTabRedPointEvent
import exposure.ExposureReporter
import org.greenrobot.eventbus.EventBus
import pagerbinding.IndicatorPagerBinder
import tabindicator.AbstractTabIndicatorAdapter
import tabnavigator.TabNavigatorAdapter

class MinePageHistoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These tab indexes match the order of tabArrays, the order in which initFragment adds
     * fragments, and the index passed to the bookshelf jump.
     */
    companion object {
        const val TYPE_HISTORY = 0
        const val TYPE_COLLECT = 1
        const val TYPE_DOWNLOAD = 2
        const val TYPE_FOLLOW = 3
    }

    private lateinit var navigatorAdapter: AbstractTabIndicatorAdapter
    /**
     * These titles label the tabs and go into the tab and more-button exposure reports; their
     * positions must line up with the TYPE_ constants.
     */
    private val tabArrays = arrayOf("历史", "收藏", "下载", "关注")
    private var selectPos = TYPE_HISTORY

    private val fragments = mutableListOf<Fragment>()

    private var pagerAdapter: DeletePagerAdapter? = null

    /**
     * Set by the download fragment's callback; it only affects the height while the download tab
     * is selected.
     */
    private var hasDownloadData: Boolean = false

    private val viewBinding = LayoutMinePageHistoryViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        moreViewReport(selectPos)
        viewBinding.tvMore.setOnClickListener {
            jumpNewBookShelf()
        }
    }

    fun getCusLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            marginStart = DensityUtil.dpToPx(AppContextHolder.getAppContext(), 12.0)
            marginEnd = DensityUtil.dpToPx(AppContextHolder.getAppContext(), 12.0)
            topMargin = DensityUtil.dpToPx(AppContextHolder.getAppContext(), 8.0)
        }
    }

    private fun getAdapter(): TabNavigatorAdapter {
        val commonNavigator = TabNavigatorAdapter(
            false, tabArrays,
            viewBinding.viewPager
        )
        commonNavigator.setNormalColor(
            ContextCompat.getColor(context, R.color.color_99000000)
        )
        commonNavigator.setSelectedColor(
            ContextCompat.getColor(context, R.color.color_000000)
        )
        commonNavigator.setSelectedTextSize(16f)
        commonNavigator.setNormalTextSize(16f)
        commonNavigator.setTabPadding(
            DensityUtil.dpToPx(context, 8.0), DensityUtil.dpToPx(context, 8.0)
        )
        commonNavigator.setOnTabExposeListener { index, view ->
            ExposureReporter.instance.getReporter().reportTabBar(TabBarInfo(view, tabArrays[index]))
        }
        return commonNavigator
    }

    fun refresh() {
        // Only fragments implementing MineFragmentInterface are told to refresh.
        fragments.forEach {
            if (it is MineFragmentInterface){
                it.onOutsideRefresh()
            }
        }
    }

    /**
     * 历史tab点击关闭红点
     */
    private fun hideHistoryTabRedPointView() {
        // Clears both stored flags, so a later showHistoryTabRedPoint reads false and keeps the
        // point hidden.
        KeyValueStore.getInstance().put(KeyValueStore.SpKeys.HISTORY_RED_POINT, false)
        KeyValueStore.getInstance().put(KeyValueStore.SpKeys.HISTORY_TAB_RED_POINT, false)
        viewBinding.viewRedPoint.isVisible = false
        EventBus.getDefault().post(HistoryTabRedPointEvent())
    }

    fun setFragmentInstance(listenerFragment: Fragment) {
        // Call this only once, because initFragment appends four fragments without clearing the
        // list.
        initFragment()
        viewBinding.viewPager.setNoScroll(true)
        // A limit equal to the tab count lets the pager keep all four pages alive at once.
        viewBinding.viewPager.offscreenPageLimit = tabArrays.size
        pagerAdapter = DeletePagerAdapter(listenerFragment.childFragmentManager, fragments)
        viewBinding.viewPager.adapter = pagerAdapter
        viewBinding.viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // This must run before selectPos is updated, because it compares the new position
                // with the old one.
                moreViewReportByPageSelected(position)
                selectPos = position
                showMoreViewRedPoint(position)
                updateViewPagerHeight()
            }
        })
        // Built last because the indicator is bound to the pager, which by now has its adapter.
        notifyMagicIndicator()
    }

    private fun initFragment() {
        fragments.add(MinePageHistoryFragmentV2().apply {
            setCallback(object : MinePageHistoryFragmentV2.HistoryCallback {
                override fun onCallback() {
                    showHistoryTabRedPoint()
                }
            })
        })
        fragments.add(MinePageCollectFragmentV2())
        fragments.add(MinePageDownloadFragmentV2().apply {
            setCallback(object : MinePageDownloadFragmentV2.Callback {
                override fun onCallback(hasData: Boolean) {
                    // For example, with the download tab selected, reporting true grows the pager
                    // to dimen_206 and reporting false returns it to dimen_166.
                    hasDownloadData = hasData
                    updateViewPagerHeight()
                }
            })
        })
        fragments.add(MinePageFollowFragment().apply {
            setCallback(object : MinePageFollowFragment.FollowCallback {
                override fun onCallback(hasRedPoint: Boolean) {
                    // The flag is stored even when another tab is selected, so
                    // showMoreViewRedPoint can use it once the follow tab is chosen.
                    showFollowTabRedPoint(hasRedPoint)
                }
            })
        })
    }

    private var isFollowHasTabRedPoint: Boolean = false
    /**
     * 重新显示红点需要手动刷新
     */
    fun showHistoryTabRedPoint() {
        // Only touches the shared red-point view while the history tab is selected, since the
        // follow tab uses the same view.
        if (selectPos == TYPE_HISTORY) {
            val hasRedPoint = KeyValueStore.getInstance().getBoolean(KeyValueStore.SpKeys.HISTORY_RED_POINT, false)
            viewBinding.viewRedPoint.isVisible = hasRedPoint
        }
    }

    private fun showFollowTabRedPoint(hasRedPoint: Boolean) {
        isFollowHasTabRedPoint = hasRedPoint
        if (selectPos == TYPE_FOLLOW) {
            viewBinding.viewRedPoint.isVisible = hasRedPoint
        }
    }

    private fun showMoreViewRedPoint(pos: Int) {
        when(pos) {
            TYPE_HISTORY -> {
                showHistoryTabRedPoint()
            }
            TYPE_FOLLOW -> {
                // Uses the flag last reported by the follow fragment's callback.
                viewBinding.viewRedPoint.isVisible = isFollowHasTabRedPoint
            }
            else -> {
                viewBinding.viewRedPoint.isVisible = false
            }
        }
    }

    private fun moreViewReport(pos: Int) {
        // The map's hashCode serves as the element id, so each tab title gives the same button a
        // different id.
        val paramsMap = mutableMapOf<String, Any?>()
        paramsMap["lr_src_title"] = tabArrays[pos]
        ExposureReporter.instance.getReporter().bindElement(
            viewBinding.tvMore,
            "resource_more_button", paramsMap.hashCode(), paramsMap
        )
    }

    private fun moreViewReportByPageSelected(pos: Int) {
        if (selectPos != pos) {
            // Clears the exposure of the old binding before rebinding with the new tab's title;
            // reselecting the current tab does nothing.
            ExposureReporter.instance.getReporter().clearElementExposure(viewBinding.tvMore, false)
            moreViewReport(pos)
        }
    }

    private fun notifyMagicIndicator() {
        val indicatorNavigator: FixFocusCommonNavigator = ListenBarNavigator(context)
        indicatorNavigator.scrollPivotX = 0.65f
        navigatorAdapter = getAdapter()
        indicatorNavigator.adapter = navigatorAdapter
        viewBinding.indicator.setNavigator(indicatorNavigator)
        IndicatorPagerBinder.bind(viewBinding.indicator, viewBinding.viewPager)
        navigatorAdapter.setTitles(tabArrays)
    }

    private fun jumpNewBookShelf() {
        // The pager position is used as the tab index for the bookshelf jump.
        val currentItem = viewBinding.viewPager.currentItem
        val bundle = hashMapOf<String, Any>()
        bundle["secondLevel"] = true
        bundle["index"] = currentItem
        when(currentItem) {
            TYPE_HISTORY -> {
                hideHistoryTabRedPointView()
            }
            TYPE_COLLECT -> {
            }
            TYPE_DOWNLOAD -> {
            }
            TYPE_FOLLOW -> {
                (fragments.getOrNull(TYPE_FOLLOW) as? MinePageFollowFragment)?.markDynamicRead() ?: return
                isFollowHasTabRedPoint = false
            }
        }
        DownloadReportUtils.jumpBookShelf(currentItem, 0)
    }

    /**
     * 更新高度
     */
    private fun updateViewPagerHeight() {
        // The literal 2 is TYPE_DOWNLOAD: only that tab with data gets dimen_206, and every other
        // case uses dimen_166.
        val viewPagerHeight = if (selectPos == 2 && hasDownloadData) {
            AppContextHolder.getAppContext().resources.getDimensionPixelSize(R.dimen.dimen_206)
        } else {
            AppContextHolder.getAppContext().resources
                .getDimensionPixelSize(R.dimen.dimen_166)
        }
        // 获取当前的LayoutParams
        val layoutParams = viewBinding.viewPager.layoutParams
        // 更新height
        if (layoutParams.height != viewPagerHeight) {
            // The new height is applied only when it differs, because assigning layoutParams
            // requests a new layout pass.
            layoutParams.height = viewPagerHeight
            // 应用修改后的LayoutParams
            viewBinding.viewPager.layoutParams = layoutParams
        }
    }
}
