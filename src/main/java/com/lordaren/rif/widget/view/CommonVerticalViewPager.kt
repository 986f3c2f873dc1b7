/*
 * Makes a horizontal ViewPager page vertically. Each touch event has its x and y swapped and
 * rescaled to the view's size before the base class sees it, so a vertical drag reads as a
 * horizontal swipe. The page transformer then cancels the sideways slide the pager applies and
 * moves each page up or down instead. When the scrollable flag is false, both touch handlers
 * return false without passing the event on.
 */
package com.lordaren.rif.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

class CommonVerticalViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : ViewPager(context, attrs) {

    private var scrollable = true

    init {
        setPageTransformer(true, VerticalPageTransformer())
        overScrollMode = OVER_SCROLL_NEVER
    }

    fun isScrollable(): Boolean {
        return scrollable
    }

    fun setScrollable(enable: Boolean) {
        scrollable = enable
    }

    private class VerticalPageTransformer : PageTransformer {
        override fun transformPage(page: View, position: Float) {
            // Pages more than one page away from the current one are hidden.
            if (position < -1) {
                page.alpha = 0F
            } else if (position <= 1) {
                page.alpha = 1F
                // The first line cancels the pager's horizontal offset and the next two move the
                // page vertically; at position 0.5 on a page 1000px high it is shifted 500px down.
                page.translationX = page.width * -position
                val yPosition = position * page.height
                page.translationY = yPosition
            } else {
                page.alpha = 0F
            }
        }
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()

        // Maps y into the width range and x into the height range. On a 500x1000 view, (100, 800)
        // becomes (400, 200), and swapping again gives (100, 800) back. The event is changed in
        // place.
        val newX = ev.y / height * width
        val newY = ev.x / width * height
        ev.setLocation(newX, newY)

        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if(!scrollable) return false
        var swappedEv: MotionEvent? = null
        val intercepted = ev?.let {
            swapXY(it)
        }.let {
            swappedEv = it
            super.onInterceptTouchEvent(it)
        }
        // Swaps the coordinates back, because the same event object goes on to child views.
        swappedEv?.let {
            swapXY(it)
        }

        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (!scrollable) return false
        val result = ev?.let {
            swapXY(it)
        }.let {
            super.onTouchEvent(it)
        }

        return result
    }
}
