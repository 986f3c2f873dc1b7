/*
 * Pages through groups of menu columns, one group per page. instantiateItem builds a fresh
 * MinePageMoreChildView for each page and adds it to the container, and destroyItem removes it
 * again. Because getItemPosition always reports POSITION_NONE, the notify in setColumns makes the
 * pager discard and rebuild every page.
 */
package dalsanex.ixrovik.listen.usercenternew.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import dalsanex.ixrovik.listen.usercenternew.data.MenuBarGroup
import dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageMoreChildView

class MinePageMoreAdapter: PagerAdapter() {
    /**
     * setColumns copies the outer list into this one, but the inner lists are shared with the
     * caller.
     */
    private val columns = mutableListOf<List<MenuBarGroup.ColumnInfo>>()

    fun setColumns(columns: List<List<MenuBarGroup.ColumnInfo>>) {
        this.columns.clear()
        this.columns.addAll(columns)
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return columns.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageItems = this.columns[position]
        val pageView = MinePageMoreChildView(container.context).also {
            it.setData(pageItems)
        }
        // The page is added using the container's own layout params.
        container.addView(pageView, container.layoutParams)
        return pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as? View)
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
