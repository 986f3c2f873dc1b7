/*
 * Supplies the tabs of a CommonNavigator, one TextView per title, and restyles each tab when its
 * selection changes. The setters only store values. getTitleView copies padding and margins into
 * each view when the navigator creates it, so set them before the views are built. onSelectChanged
 * reads the colours, sizes and bold flag on every call, so changes to those show at the next
 * selection change. setTitles calls notifyDataSetChanged so the navigator asks for the count and
 * the views again.
 */
package dalsanex.ixrovik.commonlib.widget

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

/**
 * Text tabs for a CommonNavigator over a ViewPager: a tap selects its page; the selected title
 * takes the selected colour, size and (when set) bold.
 */
class TabTitleAdapter(titles: List<String?>?, private val viewPager: ViewPager?) : CommonNavigatorAdapter() {

    interface OnItemClickListener {
        fun onItemClick(index: Int, badgePagerTitleView: View?)
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 and no title view is requested.
     */
    private var titles: List<String?> = titles ?: emptyList()
    private var listener: OnItemClickListener? = null
    private var paddingLeft = 0
    private var paddingRight = 0
    private var leftMargin = 0
    private var rightMargin = 0
    /**
     * The ARGB literals are Long values outside Int's range, so toInt() keeps the same bits as an
     * Int colour.
     */
    private var normalColor = 0xFF666666.toInt()
    private var selectedColor = 0xFF000000.toInt()
    private var boldSelected = false
    private var indicatorMode = 0
    /**
     * Both sizes start at 14 sp, so by default a selection changes only the colour and, if
     * enabled, the typeface.
     */
    private var normalTextSize = 14f
    private var selectedTextSize = 14f

    fun setTitles(titles: List<String?>?) {
        this.titles = titles ?: emptyList()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    /**
     * This is horizontal padding inside every title; the vertical padding is always 0.
     */
    fun setItemPadding(left: Int, right: Int) {
        paddingLeft = left
        paddingRight = right
    }

    /**
     * Only the first title gets this margin and only the last gets the right margin, which spaces
     * the ends of the row and not the gaps between titles.
     */
    fun setItemLeftMargin(margin: Int) {
        leftMargin = margin
    }

    fun setItemRightMargin(margin: Int) {
        rightMargin = margin
    }

    /** The indicator line's mode; the stand-in navigator draws titles only, with no line. */
    fun setIndicatorMode(mode: Int) {
        indicatorMode = mode
    }

    fun setNormalColor(color: Int) {
        normalColor = color
    }

    fun setSelectedColor(color: Int) {
        selectedColor = color
    }

    fun setBoldSelected(bold: Boolean) {
        boldSelected = bold
    }

    fun setNormalTextSize(size: Float) {
        normalTextSize = size
    }

    fun setSelectedTextSize(size: Float) {
        selectedTextSize = size
    }

    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): View = TextView(context).apply {
        text = titles[index]
        gravity = Gravity.CENTER
        // Inside apply, a bare paddingLeft would mean the TextView's own padding, so the adapter's
        // fields need the label.
        setPadding(this@TabTitleAdapter.paddingLeft, 0, this@TabTitleAdapter.paddingRight, 0)
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT).apply {
            // With three titles, index 0 gets the left margin and index 2 the right one. With a
            // single title, both margins land on the same view.
            if (index == 0) leftMargin = this@TabTitleAdapter.leftMargin
            if (index == titles.size - 1) rightMargin = this@TabTitleAdapter.rightMargin
        }
        // The page is switched first and the listener is told afterwards. A null pager still lets
        // the listener hear the tap.
        setOnClickListener {
            viewPager?.currentItem = index
            listener?.onItemClick(index, it)
        }
    }

    override fun onSelectChanged(titleView: View, index: Int, selected: Boolean) {
        (titleView as? TextView)?.apply {
            setTextColor(if (selected) selectedColor else normalColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) selectedTextSize else normalTextSize)
            typeface = if (selected && boldSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}
