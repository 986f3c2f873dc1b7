/*
 * Fits TabTitleAdapter into the magic-indicator navigator. The tab count, each title view and the
 * selection changes all go through to titleAdapter, which holds the titles, and the colour, size
 * and padding setters pass straight to it too. setTitles swaps the list, then calls
 * notifyDataSetChanged so the navigator rebuilds its tabs. The expose listener is called on each
 * title view as it is made, so it only sees tabs built after it is set.
 */
package tabnavigator

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import dalsanex.ixrovik.commonlib.widget.TabTitleAdapter
import tabindicator.AbstractTabIndicatorAdapter

/**
 * Text tabs over a pager ([TabTitleAdapter] makes and marks them); each tab made is reported to
 * the expose listener. [adjustMode] is the navigator's, which spreads the tabs itself.
 */
class TabNavigatorAdapter(
    @Suppress("UNUSED_PARAMETER") adjustMode: Boolean,
    titles: Array<String>,
    viewPager: ViewPager?
) : AbstractTabIndicatorAdapter() {

    private val titleAdapter = TabTitleAdapter(titles.toList(), viewPager)
    private var exposeListener: ((Int, View) -> Unit)? = null

    override fun setTitles(titles: Array<String>) {
        // The new list goes to titleAdapter first, so getCount and getTitleView already read it
        // when the navigator rebuilds its tabs.
        titleAdapter.setTitles(titles.toList())
        notifyDataSetChanged()
    }

    fun setNormalColor(color: Int) = titleAdapter.setNormalColor(color)

    fun setSelectedColor(color: Int) = titleAdapter.setSelectedColor(color)

    fun setNormalTextSize(size: Float) = titleAdapter.setNormalTextSize(size)

    fun setSelectedTextSize(size: Float) = titleAdapter.setSelectedTextSize(size)

    fun setTabPadding(left: Int, right: Int) = titleAdapter.setItemPadding(left, right)

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnTabExposeListener(listener: (Int, View) -> Unit) {
        exposeListener = listener
    }

    override fun getCount(): Int = titleAdapter.getCount()

    /**
     * The listener gets the index and the view just made; it runs on every call, so a tab whose
     * view is made again is reported again.
     */
    override fun getTitleView(context: Context, index: Int): View =
        titleAdapter.getTitleView(context, index).also { exposeListener?.invoke(index, it) }

    override fun onSelectChanged(titleView: View, index: Int, selected: Boolean) =
        titleAdapter.onSelectChanged(titleView, index, selected)
}
