/*
 * A tab title for the player page that pairs a title text with an optional tip text and switches
 * both between a normal look and a selected look. The owner first supplies colors and sizes
 * through the setters. The selection callbacks then apply those stored values to both texts
 * together. Content bounds are reported horizontally around the title, so an indicator can be
 * sized to it.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import dalsanex.ixrovik.baseutil.utils.ClipboardUtil
import dalsanex.ixrovik.pro.R

import j30.b_2

/**
 * 播放器页面的 Tab 标题，可附带提示文字
 */
class DetailPagerTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), b_2 {
    private val titleView: TextView
    private val tipView: TextView
    /**
     * Colors and sizes start at 0 and 0f. They must be set before the first onSelected or
     * onDeselected call, or the texts get zero size.
     */
    private var normalColor = 0
    private var selectedColor = 0
    private var normalTextSize = 0f
    private var normalTipSize = 0f
    private var selectedTextSize = 0f
    private var selectedTipSize = 0f

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.media_player_pager_title, this)
        titleView = layout.findViewById(R.id.textViewTitle)
        tipView = layout.findViewById(R.id.textViewTip)
    }

    override fun onSelected(index: Int, totalCount: Int) {
        // Sizes are applied in dip units, so the stored values are dip numbers, not pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedTextSize)
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selectedTipSize)

        titleView.setTextColor(selectedColor)
        tipView.setTextColor(selectedColor)
        titleView.paint.isFakeBoldText = true
        tipView.paint.isFakeBoldText = true
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTextSize)
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, normalTipSize)
        titleView.setTextColor(normalColor)
        tipView.setTextColor(normalColor)
        titleView.paint.isFakeBoldText = false
        tipView.paint.isFakeBoldText = false
        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    /**
     * Scroll progress between tabs is ignored, so the look changes only in steps on selection.
     */
    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun getContentLeft(): Int {
        return left
    }

    /**
     * Top and bottom are reported as 0, so only the horizontal bounds carry meaning.
     */
    override fun getContentTop(): Int {
        return 0
    }

    override fun getContentRight(): Int {
        // Adds twice the title's left offset to its width, giving equal space on both sides. For
        // example, left 100, title left 12 and width 60 give 100 + 60 + 24 = 184.
        return left + titleView.width + titleView.left * 2
    }

    override fun getContentBottom(): Int {
        return 0
    }

    fun getTitleLocationOnScreen(): IntArray {
        // Filled as x then y, in screen pixels.
        var location = IntArray(2)
        titleView.getLocationOnScreen(location)
        return location
    }

    fun setTitle(s: String?) {
        titleView.text = s
    }

    fun setTip(tipStr: String) {
        // A tip judged empty is set to GONE so it takes no layout space. Its old text stays but is
        // not shown.
        if (ClipboardUtil.isEmpty(tipStr)) {
            tipView.visibility = View.GONE
        } else {
            tipView.visibility = View.VISIBLE
            tipView.text = tipStr
        }
    }

    fun setNormalColor(normalColor: Int) {
        this.normalColor = normalColor
    }

    fun setSelectedColor(selectedColor: Int) {
        this.selectedColor = selectedColor
    }

    fun setNormalSize(normalTextSize: Float, normalTipSize: Float) {
        this.normalTextSize = normalTextSize
        this.normalTipSize = normalTipSize
    }

    fun setSelectedSize(selectedTextSize: Float, selectedTipSize: Float) {
        this.selectedTextSize = selectedTextSize
        this.selectedTipSize = selectedTipSize
    }
}
