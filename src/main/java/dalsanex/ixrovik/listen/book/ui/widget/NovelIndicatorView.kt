/*
 * Shows a horizontal tab bar of channel groups that drives a ViewPager, plus an interest entry
 * text and a mask image over the tab strip. initMagicIndicator builds the tab adapter and
 * navigator and binds them to the pager. setAndNotifyChanged then refreshes the tabs and the
 * interest entry when preference data arrives. dtReport sends a view-element event for the group
 * at the current page. A layout listener, attached while the view is in a window, shows the mask
 * when the tab titles overflow.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import dalsanex.ixrovik.baseutil.utils.CollectionUtil
import dalsanex.ixrovik.listen.book.data.ChannelGroup
import dalsanex.ixrovik.listen.book.data.PreferenceData
import dalsanex.ixrovik.listen.book.ui.fragment.NovelTypeInterestBottomSheetFragment
import dalsanex.ixrovik.listen.databinding.LayoutListenBarNovelIndicatorBinding

import indicator.AbstractTabIndicatorAdapter

import net.lucode.hackware.magicindicator.ViewPagerHelper

import report.EventReport

import java.util.LinkedHashMap

class NovelIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Preference items from the last non-null setAndNotifyChanged call; the interest text is shown
     * only when this list is non-empty.
     */
    private val typeList = mutableListOf<PreferenceData>()
    /**
     * Compared against the indicator's width in the layout listener before any title widths are
     * summed.
     */
    private var indicatorWidth: Int = 0
    /**
     * Page last selected in the pager, starting at 0; dtReport uses it to pick which group to
     * report.
     */
    private var currentIndex = 0

    private lateinit var viewBinding: LayoutListenBarNovelIndicatorBinding
    private lateinit var commonNavigator: FixFocusCommonNavigator

    init {
        initView(context)
    }

    /**
     * Reports interestText under "class_prefer", using this view's hashCode as the key. When
     * currentIndex is inside categoryList, the group's name and id are added, with empty strings
     * if they are null. For example, index 2 with two groups sends empty params.
     */
    fun dtReport(categoryList: List<ChannelGroup>) {
        val reporter = EventReport.getReporter()
        val params = LinkedHashMap<String, Any>()
        if (currentIndex < categoryList.size) {
            val categoryGroup: ChannelGroup? = categoryList[currentIndex]
            params["lr_src_title"] = categoryGroup?.name ?: ""
            params["lr_src_id"] = categoryGroup?.id ?: ""
        }
        reporter.reportViewElement(viewBinding.interestText, "class_prefer", hashCode(), params)
    }

    /**
     * The page listener updates currentIndex before reporting, so each report names the newly
     * selected group. The adapter keeps reading the same mutable categoryList, so later edits
     * appear after notifyDataSetChanged.
     */
    fun initMagicIndicator(viewPager: ViewPager, categoryList: MutableList<ChannelGroup>) {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentIndex = position
                dtReport(categoryList)
            }
        })
        val navigatorAdapter = object : AbstractTabIndicatorAdapter<ChannelGroup>(viewPager, categoryList) {
            override fun getTitleName(position: Int): String {
                // An empty list yields blank titles instead of indexing into nothing.
                return if (CollectionUtil.isEmpty(categoryList)) {
                    ""
                } else {
                    categoryList[position]?.name ?: ""
                }
            }

            override fun setViewOnclickListener(view: View, position: Int) {
                if (CollectionUtil.isEmpty(categoryList)) return
                val category = categoryList[position]
                // A tap jumps to the page without smooth scrolling and then requests a layout of
                // the tapped tab.
                view.setOnClickListener {
                    viewPager.setCurrentItem(position, false)
                    it.requestLayout()
                }
            }

            override fun needRedPoint(position: Int): Boolean {
                return false
            }

            override fun getPagerImage(position: Int): String {
                return ""
            }
        }
        navigatorAdapter.setThemeColor("#000000", "#000000")
        navigatorAdapter.setIndicatorColor("#FE6C35")
        navigatorAdapter.setCustomTextSize(16, 16)
        navigatorAdapter.setCustomImageSize(21, 28)
        navigatorAdapter.setSelectedTypeface(Typeface.DEFAULT)
        navigatorAdapter.setItemLeftPadding(6)
        navigatorAdapter.setItemRightPadding(6)
        navigatorAdapter.setTextInnerRightPadding(0)
        navigatorAdapter.setTextInnerLeftPadding(0)
        // The adapter takes the selected index from the pager's current item; loadFinish does
        // nothing.
        navigatorAdapter.setImageLoadFinish(object : AbstractTabIndicatorAdapter.ImageLoadListener {
            override fun getSelectIndex(): Int {
                return viewPager.currentItem
            }

            override fun loadFinish() {
            }
        })
        navigatorAdapter.setIndicatorWidth(20)
        navigatorAdapter.setIndicatorHeight(3)

        // The navigator gets a scroll pivot of 0.65 and the adapter configured above.
        commonNavigator = FixFocusCommonNavigator(context).apply {
            scrollPivotX = 0.65f
            adapter = navigatorAdapter
        }

        viewBinding.magicIndicator.navigator = commonNavigator
        // Binding forwards the pager's scroll and selection events, so the indicator follows
        // swipes as well as taps.
        ViewPagerHelper.bind(viewBinding.magicIndicator, viewPager)

        // Reports the initial page, since no page-change event fires for it.
        dtReport(categoryList)
    }

    // Shows the mask when the tab titles are wider than the indicator
    private val layoutChangeListener = object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View?,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // The listener can fire before initMagicIndicator assigns commonNavigator, so both
            // lateinit fields are checked first.
            if (!this@NovelIndicatorView::viewBinding.isInitialized) return
            if (!this@NovelIndicatorView::commonNavigator.isInitialized) return
            if (indicatorWidth != viewBinding.magicIndicator.width) {
                // A zero width means the indicator has not been measured yet, so the mask is left
                // unchanged.
                if (viewBinding.magicIndicator.width > 0) {
                    var itemWidthAll = 0
                    // Each tab adds its width plus its left and right margins; views that are null
                    // or not a View add nothing.
                    for (index in 0..commonNavigator.adapter.count) {
                        val itemView = commonNavigator.getPagerTitleView(index) as? View
                        if (itemView != null) {
                            itemWidthAll += itemView.width +
                                    ((itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) +
                                    ((itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
                        }
                    }
                    // For example, three 120-pixel tabs with no margins in a 300-pixel indicator
                    // total 360, which is at least 300, so the mask becomes visible.
                    if (itemWidthAll >= viewBinding.magicIndicator.width) {
                        viewBinding.maskImage.visibility = VISIBLE
                    } else {
                        viewBinding.maskImage.visibility = GONE
                    }
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is attached only once the binding exists.
        if (!this@NovelIndicatorView::viewBinding.isInitialized) return
        viewBinding.magicIndicator.addOnLayoutChangeListener(layoutChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewBinding.magicIndicator.removeOnLayoutChangeListener(layoutChangeListener)
    }

    fun setAndNotifyChanged(
        childFragmentManager: FragmentManager,
        newData: List<PreferenceData>?,
        categoryList: List<ChannelGroup>,
        folderId: Long
    ) {
        // A null newData keeps the previous typeList unchanged.
        if (newData != null) {
            typeList.clear()
            typeList.addAll(newData)
        }

        // The tabs are refreshed only if initMagicIndicator has already built the navigator.
        if (this@NovelIndicatorView::commonNavigator.isInitialized) {
            commonNavigator.adapter?.notifyDataSetChanged()
        }
        dtReport(categoryList)

        viewBinding.interestText.apply {
            visibility = if (typeList.isEmpty()) {
                GONE
            } else {
                VISIBLE
            }
            setOnClickListener {
                // The bottom sheet receives folderId and newData from this call, not typeList, and
                // is tagged with the dialog holder's class name.
                NovelTypeInterestBottomSheetFragment.showMangeDialog
                    .newInstance(folderId, newData)
                    .show(childFragmentManager, NovelTypeInterestBottomSheetFragment.showMangeDialog.javaClass.name)
            }
        }
        // The whole view is made visible after every update.
        visibility = VISIBLE
    }

    private fun initView(context: Context) {
        // Inflates the layout and attaches it to this FrameLayout, so viewBinding is ready before
        // any public method runs.
        viewBinding = LayoutListenBarNovelIndicatorBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun changeVisibility(visible: Int) {
        // Expects one of the View visibility constants.
        visibility = visible
    }
}
