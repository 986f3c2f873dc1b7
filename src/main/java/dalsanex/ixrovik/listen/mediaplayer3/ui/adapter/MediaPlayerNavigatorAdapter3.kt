/*
 * Supplies the title tabs and the indicator for a tab strip linked to a ViewPager, building on
 * CommonNavigatorAdapter with the given titles and pager. Each title view is built with the
 * current selected and normal text colours. Tapping a title switches the pager without animation,
 * and the title's enter callbacks are forwarded to the optional onEnterListener. Colours are read
 * only when a title view is built, so the colour setters affect only title views created
 * afterwards, while the click switch is read at tap time and affects existing tabs too.
 */
package dalsanex.ixrovik.listen.mediaplayer3.ui.adapter

import navigator.CommonNavigatorAdapter

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.viewpager.widget.ViewPager

import indicator.IPagerIndicator
import indicator.IPagerTitleView

import dalsanex.ixrovik.commonlib.utils.DimenUtils
import dalsanex.ixrovik.commonlib.widget.CustomLinePagerIndicator
import dalsanex.ixrovik.listen.mediaplayer3.ui.widget.MediaPlayerPagerTitleView3

class MediaPlayerNavigatorAdapter3(titles: Array<String>, val viewPager: ViewPager, val onEnterListener: ((position: Int, positionOffsetPixels: Int, itemWidth: Float, isEnter: Boolean) -> Unit)?) :
        CommonNavigatorAdapter(titles, viewPager) {
    private var textSelectedColor = Color.parseColor("#ffffff")

    /**
     * The alpha byte 0x99 makes unselected titles a translucent white next to the opaque white
     * used for the selected title.
     */
    private var textNormalColor = Color.parseColor("#99ffffff")

    /**
     * Read inside each tab's click listener rather than captured when the tab is built, so
     * setClickSwitchEnabled takes effect on the next tap of any existing tab.
     */
    private var clickSwitchEnabled = true

    init {
        mSelectColor = "#ffffff";
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        return super.getIndicator(context).apply {
            // Only an indicator of type CustomLinePagerIndicator gets the 4dp vertical offset,
            // converted to pixels; any other indicator from the base class is returned unchanged.
            if (this is CustomLinePagerIndicator) {
                yOffset = DimenUtils.dp2px(context, 4.toDouble()).toFloat()
            }
        }
    }

    override fun getPagerTitleView(context: Context, position: Int): IPagerTitleView {
        return MediaPlayerPagerTitleView3(context).apply {
            // position indexes the inherited title array directly, so it must be within that
            // array's bounds.
            title = mTitles[position]
            setTextSelectedColor(textSelectedColor)
            setTextNormalColor(textNormalColor)
            setOnClickListener(View.OnClickListener {
                if (clickSwitchEnabled) {
                    // Passing false turns off smooth scrolling, so a tap jumps straight to the
                    // page.
                    viewPager.setCurrentItem(position, false)
                }
            })
            // Relays the title view's enter events unchanged; when no listener was given, the safe
            // call makes this a no-op.
            setOnEnterListener { positionAnim: Int, positionOffsetPixels: Int, itemWidth: Float, isEnter: Boolean
                ->
                onEnterListener?.invoke(positionAnim, positionOffsetPixels, itemWidth, isEnter)
            }
        }
    }

    fun setClickSwitchEnabled(enabled: Boolean) {
        clickSwitchEnabled = enabled
    }

    /**
     * Only stores the colour; title views that already exist keep the colours they were built
     * with.
     */
    fun setTextNormalColor(color: Int) {
        textNormalColor = color
    }

    fun setTextSelectedColor(color: Int) {
        textSelectedColor = color
    }
}
