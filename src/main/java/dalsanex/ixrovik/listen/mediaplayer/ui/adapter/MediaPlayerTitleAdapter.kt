package dalsanex.ixrovik.listen.mediaplayer.ui.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

/**
 * The player page's tab titles. A title opens its page; while the pages scroll, [onEnter] is told
 * which title is coming in (index, title count, how far in from 0 to 1, and whether it comes from
 * the right, i.e. the pages move left to right through the list).
 */
class MediaPlayerTitleAdapter(
    titles: Array<String>,
    private val viewPager: ViewPager,
    private val onEnter: (Int, Int, Float, Boolean) -> Unit,
) : CommonNavigatorAdapter() {

    private var titles: Array<String> = titles
    private var itemEnabled = true
    private val titleViews = HashMap<Int, TextView>()

    init {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            private var lastPosition = -1f

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val now = position + positionOffset
                if (positionOffset > 0f && lastPosition >= 0f && now != lastPosition) {
                    val leftToRight = now > lastPosition
                    val entering = if (leftToRight) position + 1 else position
                    val percent = if (leftToRight) positionOffset else 1f - positionOffset
                    onEnter(entering, getCount(), percent, leftToRight)
                }
                lastPosition = now
            }
        })
    }

    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): View = TextView(context).apply {
        text = titles[index]
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, padding, 0)
        isEnabled = itemEnabled
        alpha = if (itemEnabled) 1f else 0.3f
        setOnClickListener { viewPager.currentItem = index }
        titleViews[index] = this
    }

    override fun onSelectChanged(titleView: View, index: Int, selected: Boolean) {
        (titleView as? TextView)?.setTextColor(if (selected) Color.WHITE else 0x99FFFFFF.toInt())
    }

    fun setDataList(titles: Array<String>) {
        this.titles = titles
        titleViews.clear()
        notifyDataSetChanged()
    }

    /** Whether the titles can be tapped; disabled ones are dimmed. */
    fun setItemEnabled(enabled: Boolean) {
        itemEnabled = enabled
        titleViews.values.forEach {
            it.isEnabled = enabled
            it.alpha = if (enabled) 1f else 0.3f
        }
    }
}
