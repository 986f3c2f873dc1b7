// Stand-in for MagicIndicator's CommonNavigator: a horizontal row of the adapter's title views that
// keeps the selected one marked and in sight.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

open class CommonNavigator(context: Context?) : HorizontalScrollView(context), IPagerNavigator {

    /** Where in the row the selected title is kept when scrolled, 0 (left) to 1 (right). */
    var scrollPivotX = 0.5f

    /** Whether the titles share the row's width equally instead of taking their own widths. */
    var isAdjustMode = false

    private val titles = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    var adapter: CommonNavigatorAdapter? = null
        @JvmName("attachAdapter") set(value) {
            field = value
            value?.setObserver { rebuild() }
            rebuild()
        }
    private var selected = 0

    init {
        isHorizontalScrollBarEnabled = false
        addView(titles)
    }

    fun setAdapter(adapter: CommonNavigatorAdapter) {
        this.adapter = adapter
    }

    private fun rebuild() {
        val adapter = adapter ?: return
        titles.removeAllViews()
        isFillViewport = isAdjustMode
        for (i in 0 until adapter.getCount()) {
            val lp = if (isAdjustMode) LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            titles.addView(adapter.getTitleView(context, i), lp)
        }
        onPageSelected(selected.coerceAtMost((adapter.getCount() - 1).coerceAtLeast(0)))
    }

    override fun onPageSelected(position: Int) {
        selected = position
        val adapter = adapter ?: return
        for (i in 0 until titles.childCount) {
            adapter.onSelectChanged(titles.getChildAt(i), i, i == position)
        }
        titles.getChildAt(position)?.let { view ->
            smoothScrollTo((view.left + view.width / 2 - width * scrollPivotX).toInt().coerceAtLeast(0), 0)
        }
    }
}
