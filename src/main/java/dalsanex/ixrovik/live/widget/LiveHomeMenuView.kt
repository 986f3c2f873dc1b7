/*
 * Displays a single horizontal row of menu entries and controls which entries appear. The
 * constructor sizes the menu image from one third of the usable screen width and installs a
 * decoration once. setData drops entries without an icon and hides the view when none remain. It
 * then copies the rest into menuList and prunes them by time window and nav flag before handing
 * them to the adapter. dispatchTouchEvent decides, move by move, whether the parent may intercept,
 * so horizontal swipes stay with the row and vertical ones can reach the parent.
 */
package dalsanex.ixrovik.live.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import dalsanex.ixrovik.commonlib.utils.DensityUtils
import dalsanex.ixrovik.commonlib.utils.ListUtils
import dalsanex.ixrovik.commonlib.utils.StringUtils
import dalsanex.ixrovik.live.model.MenuData
import dalsanex.ixrovik.live.ui.adapter.LiveHomeMenuAdapter

class LiveHomeMenuView@JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: LiveHomeMenuAdapter
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    private val menuList = ArrayList<MenuData>()
    private var horizontalSpacing = 0
    private var verticalSpacing = 0

    private var lastTouchX: Int = 0
    private var lastTouchY: Int = 0

    init {
        initSpacing()
        recyclerView = RecyclerView(context).apply {
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }

            // The adapter is stored in the lateinit field inside this block, so the field is
            // initialised before menuImageRatio is set below.
            adapter = LiveHomeMenuAdapter().also {
                this@LiveHomeMenuView.adapter = it
                it.menuPosition = this@LiveHomeMenuView.hashCode()
            }
        }

        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(recyclerView, layoutParams)

        // Width of one item when three share the screen between two edge gaps of verticalSpacing
        // and two inner gaps of horizontalSpacing; at 1080px and density 3 that is (1080 - 90 -
        // 72) / 3 = 306, which gives a menuImageRatio of about 84.
        val itemWidth = (DisplayUtils.getDisplayWidth(context) - 2 * verticalSpacing - horizontalSpacing * 2) / 3
        adapter.menuImageRatio = itemWidth * 0.27450980392156865

        // Added only once, since both spacing values are fixed after initSpacing.
        itemDecoration = DensityUtils.createItemDecoration(verticalSpacing, 0, verticalSpacing, 0, horizontalSpacing)
        recyclerView.addItemDecoration(itemDecoration!!)

    }

    /**
     * 过滤运营位
     */
    private fun filterMenus(menuBeans: MutableList<MenuData>?, singleType: Boolean) {
        menuBeans?.let {
            // Removal goes through the iterator so the list can be pruned in place while it is
            // being walked.
            val iterator = menuBeans.iterator()
            while (iterator.hasNext()) {
                val currentTime = System.currentTimeMillis()
                val item = iterator.next()
                // Missing times count as 0, so an item is kept only when startTime <= now <=
                // endTime, and a null item is always removed. Example: with start 100 and end 200,
                // now 150 passes and now 250 fails.
                val isInValidTimeRange = !(item?.startTime ?: 0 > currentTime || item?.endTime ?: 0 < currentTime)
                // Outside singleType mode only items with showNav == 1 survive; in singleType mode
                // the nav flag is ignored.
                val isUnHideNav = !(singleType || item?.showNav == 1)
                if (!isInValidTimeRange || isUnHideNav) {
                    iterator.remove()
                }
            }
        }
    }

    private fun initSpacing() {
        horizontalSpacing = DensityUtils.dip2px(context, 12.0) //菜单间的间隔
        verticalSpacing = DensityUtils.dip2px(context, 15.0)  //菜单第一个和最后一个item的间隔
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = ev.x.toInt()
                lastTouchY = ev.y.toInt()
                // Each new gesture starts by stopping the parent from intercepting, so the row
                // gets the first moves.
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val curX = ev.x.toInt()
                val curY = ev.y.toInt()
                // Offsets are measured from the previous move event, not from the down point. Ties
                // such as 5 and 5 count as horizontal and keep the parent out.
                val offX = curX - lastTouchX
                val offY = curY - lastTouchY
                lastTouchX = curX
                lastTouchY = curY
                if (Math.abs(offX) >= Math.abs(offY)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }

            MotionEvent.ACTION_UP -> {
                // Releasing on up hands interception back to the parent before the next gesture.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setData(dataList: List<MenuData>?, clickEventName: String?, singleType: Boolean) {
        // This local list shadows the menuList field; entries without an icon are dropped before
        // any other check.
        val menuList: List<MenuData>? = dataList?.filter {
            StringUtils.isNotEmpty(it?.icon)
        }

        // Visibility is decided here from the icon filter alone; the time and nav filter in
        // filterMenus runs afterwards.
        if (ListUtils.isEmpty(menuList)) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE
        // The field is cleared and refilled on every call, so earlier data never mixes with the
        // new list.
        this.menuList.clear()
        this.menuList.addAll(menuList!!)
        filterMenus(this.menuList, singleType)
        adapter.pageSource = clickEventName
        adapter.setDataList(this.menuList)
    }

}
