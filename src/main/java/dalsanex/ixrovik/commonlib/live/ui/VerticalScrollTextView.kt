/*
 * Text switcher that acts as its own view factory. On construction it builds two single-line,
 * end-ellipsized 13sp TextViews and loads in and out animations, so each text change animates
 * between them. setSearchTextColor recolors both children together, so the color survives the swap
 * to the hidden view.
 */
package dalsanex.ixrovik.commonlib.live.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

import dalsanex.ixrovik.commonlib.R

import h.a.j.c0.s1

/**
 * Description: 上下滚动轮播搜索框.
 */
class VerticalScrollTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextSwitcher(context, attrs), ViewSwitcher.ViewFactory {

    /**
     * The switcher calls this once per child, and every child gets identical styling, so switching
     * never changes appearance.
     */
    override fun makeView(): View {
        val textView = TextView(context)
        val layoutParams = FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.START or Gravity.CENTER_VERTICAL
        )
        textView.run {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.valueOf("END")
            setTextColor(Color.parseColor("#878787"))
            textSize = 13f
            this.layoutParams = layoutParams
        }
        return textView
    }

    init {
        // setFactory fills the switcher with its two children, which is why setSearchTextColor
        // normally finds two TextViews.
        setFactory(this)
        inAnimation =
            AnimationUtils.loadAnimation(getContext(), R.anim.slide_view_flipper_anim_in)
        outAnimation =
            AnimationUtils.loadAnimation(getContext(), R.anim.slide_view_flipper_anim_out)
    }

    /**
     * 设置颜色.
     *
     * @param textColor 颜色.
     */
    fun setSearchTextColor(textColor: String?) {
        // Returns early when given the color makeView already applies to each child.
        if (s1.a(textColor) || "#878787" == textColor) {
            return
        }
        if (childCount == 0) {
            return
        }
        val childCount = childCount
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            if (childAt is TextView) {
                val textView = childAt
                // Color.parseColor throws IllegalArgumentException on an unparseable string, and
                // this method does not catch it.
                textView.setTextColor(Color.parseColor(textColor))
                textView.invalidate()
            }
        }
    }
}
