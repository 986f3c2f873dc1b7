/*
 * Supplies a CommonNavigator with one centred text tab for each list item and restyles the tabs as
 * the selection changes. The setters only store colours, sizes in sp or dp, paddings and the
 * indicator size. getTitleView and onSelectChanged read these values later, so the setters should
 * be called before the navigator builds its tabs. Subclasses give each tab its title and attach
 * its tap handler. The selected tab gets the selected colour, size and typeface, plus an optional
 * bottom line drawn as a compound drawable.
 */
package indicator

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

/**
 * Title tabs over a pager, one a [list] item: the subclass names each tab and sets what a tap does;
 * the selected title takes the selected colour, size and typeface and shows the indicator line
 * under it (sizes in dp and sp). [ImageLoadListener] hears when the titles are made.
 */
abstract class AbstractTabIndicatorAdapter<T>(
    private val viewPager: ViewPager,
    private val list: List<T>
) : CommonNavigatorAdapter() {

    /**
     * loadFinish is called whenever the title view for the last index is created.
     */
    interface ImageLoadListener {
        fun getSelectIndex(): Int
        fun loadFinish()
    }

    private var normalColor = Color.BLACK
    private var selectedColor = Color.BLACK
    private var indicatorColor = Color.TRANSPARENT
    private var normalTextSize = 15
    private var selectedTextSize = 15
    private var imageWidth = 0
    private var imageHeight = 0
    private var selectedTypeface: Typeface = Typeface.DEFAULT_BOLD
    private var itemLeftPadding = 0
    private var itemRightPadding = 0
    private var textInnerLeftPadding = 0
    private var textInnerRightPadding = 0
    private var indicatorWidth = 0
    private var indicatorHeight = 0
    private var imageLoadListener: ImageLoadListener? = null

    abstract fun getTitleName(position: Int): String

    abstract fun setViewOnclickListener(view: View, position: Int)

    abstract fun needRedPoint(position: Int): Boolean

    abstract fun getPagerImage(position: Int): String

    fun setThemeColor(normal: String, selected: String) {
        // Each string must be a form Color.parseColor accepts, such as "#RRGGBB", or it throws
        // IllegalArgumentException. A bad selected string throws after the normal colour has
        // already been stored.
        normalColor = Color.parseColor(normal)
        selectedColor = Color.parseColor(selected)
    }

    fun setIndicatorColor(color: String) {
        indicatorColor = Color.parseColor(color)
    }

    fun setCustomTextSize(normalSp: Int, selectedSp: Int) {
        normalTextSize = normalSp
        selectedTextSize = selectedSp
    }

    fun setCustomImageSize(widthDp: Int, heightDp: Int) {
        imageWidth = widthDp
        imageHeight = heightDp
    }

    fun setSelectedTypeface(typeface: Typeface) {
        selectedTypeface = typeface
    }

    fun setItemLeftPadding(dp: Int) {
        itemLeftPadding = dp
    }

    fun setItemRightPadding(dp: Int) {
        itemRightPadding = dp
    }

    fun setTextInnerLeftPadding(dp: Int) {
        textInnerLeftPadding = dp
    }

    fun setTextInnerRightPadding(dp: Int) {
        textInnerRightPadding = dp
    }

    fun setImageLoadFinish(listener: ImageLoadListener?) {
        imageLoadListener = listener
    }

    fun setIndicatorWidth(dp: Int) {
        indicatorWidth = dp
    }

    fun setIndicatorHeight(dp: Int) {
        indicatorHeight = dp
    }

    override fun getCount(): Int = list.size

    override fun getTitleView(context: Context, index: Int): View {
        val title = TextView(context).apply {
            text = getTitleName(index)
            gravity = Gravity.CENTER
            // The padding on each side is the item padding plus the inner text padding, both in
            // dp. For example, 10 and 4 give 14 dp, which DensityUtil turns into pixels.
            setPadding(
                DensityUtil.dp2px(context, itemLeftPadding + textInnerLeftPadding), 0,
                DensityUtil.dp2px(context, itemRightPadding + textInnerRightPadding), 0
            )
        }
        setViewOnclickListener(title, index)
        // With 3 items this fires when index 2 is built, and again each time that view is rebuilt.
        if (index == count - 1) imageLoadListener?.loadFinish()
        return title
    }

    override fun onSelectChanged(titleView: View, index: Int, selected: Boolean) {
        // Views that are not a TextView are left untouched.
        val title = titleView as? TextView ?: return
        title.setTextColor(if (selected) selectedColor else normalColor)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (if (selected) selectedTextSize else normalTextSize).toFloat())
        // An unselected tab always goes back to Typeface.DEFAULT, whatever typeface it had before.
        title.typeface = if (selected) selectedTypeface else Typeface.DEFAULT
        // The line appears only on a selected tab, and only when both indicator sizes are
        // positive; with the default 0 nothing is drawn. setBounds gives the drawable its size,
        // for example 20 by 3 dp, because setCompoundDrawables uses the bounds as they are.
        val line = if (selected && indicatorWidth > 0 && indicatorHeight > 0) {
            GradientDrawable().apply {
                setColor(indicatorColor)
                setBounds(0, 0, DensityUtil.dp2px(title.context, indicatorWidth), DensityUtil.dp2px(title.context, indicatorHeight))
            }
        } else null
        // A null bottom drawable clears the line left over from an earlier selection.
        title.setCompoundDrawables(null, null, null, line)
    }
}
