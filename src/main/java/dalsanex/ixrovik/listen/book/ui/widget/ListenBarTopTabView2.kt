/*
 * Each setData call rebuilds the whole row from the menu list, using the limit, icon size and
 * title margins stored by the setters, so those setters must run before setData to take effect.
 * Taps navigate through ActionRouter. Reports go through the IElementReport set with
 * setElementReportImpl, and the reportedNames set of the TopTabState passed in keeps an entry from
 * being reported twice across rebuilds.
 */
package dalsanex.ixrovik.listen.book.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import dalsanex.ixrovik.analytic.tme.model.lr.element.AdvertReportInfo
import dalsanex.ixrovik.baseutil.utils.ImageLoader
import dalsanex.ixrovik.listen.book.data.PageMenuInfo
import router.ActionRouter
import toptab.TopTabState

/**
 * The top menu row of a listen-bar page: at most [changeItemLimitCount] entries, each its icon
 * over its name, sharing the row's width; an entry opens its page type (or link). The row hides
 * when there is no entry. Each entry is reported once per [TopTabState], and only while the page
 * is shown.
 */
class ListenBarTopTabView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Called once for each newly reported entry, with the entry's view, id and name.
     */
    interface IElementReport {
        fun dtReport(advertReportInfo: AdvertReportInfo)
    }

    /**
     * Used by take: the default keeps every entry, and a negative count makes take throw.
     */
    private var itemLimitCount = Int.MAX_VALUE
    private var iconWidth = LayoutParams.WRAP_CONTENT
    private var iconHeight = LayoutParams.WRAP_CONTENT
    private var titleTopMargin = 0
    private var titleBottomMargin = 0
    private var elementReport: IElementReport? = null

    init {
        orientation = HORIZONTAL
        visibility = GONE
    }

    fun changeItemLimitCount(count: Int) {
        itemLimitCount = count
    }

    fun setIconWidthAndHeight(width: Int, height: Int) {
        iconWidth = width
        iconHeight = height
    }

    fun setTitleTopAndBottomMargin(top: Int, bottom: Int) {
        titleTopMargin = top
        titleBottomMargin = bottom
    }

    fun setElementReportImpl(report: IElementReport?) {
        elementReport = report
    }

    fun setData(menuList: List<PageMenuInfo.MenuInfo>?, state: TopTabState, isHidden: Boolean) {
        // Clears the old entries so repeated calls do not stack rows.
        removeAllViews()
        val menus = menuList.orEmpty().take(itemLimitCount)
        visibility = if (menus.isEmpty()) GONE else VISIBLE
        menus.forEach { menu ->
            val item = LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
            }
            val icon = ImageView(context)
            ImageLoader.loadImage(icon, menu.cover)
            item.addView(icon, LayoutParams(iconWidth, iconHeight))
            val title = TextView(context).apply {
                text = menu.name
                gravity = Gravity.CENTER
            }
            item.addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = titleTopMargin
                bottomMargin = titleBottomMargin
            })
            item.setOnClickListener {
                val route = if (menu.pt != 0) ActionRouter.getInstance().build(menu.pt) else ActionRouter.getInstance().build(menu.url)
                route.withLong("id", menu.id).withString("url", menu.url).navigation()
            }
            // Width 0 with weight 1 shares the row evenly: four entries get a quarter each.
            addView(item, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            // The key joins id and name, so an entry with the same id but a new name is reported
            // again.
            val key = "${menu.id}_${menu.name}"
            // isHidden is checked first, so a hidden page adds nothing to the set and the entry is
            // reported on the first call after the page shows; add returns false for a key already
            // there.
            if (!isHidden && state.reportedNames.add(key)) {
                elementReport?.dtReport(AdvertReportInfo(item, menu.id, menu.name))
            }
        }
    }
}
