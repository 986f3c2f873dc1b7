/*
 * Turns a ViewPager2's scroll states into four hooks that tell apart page changes made in code and
 * pages reached by a user's swipe. onPageScrollStateChanged sets the dragging and settling flags,
 * and onPageSelected reads them to choose a hook. Subclasses override only the hooks they need,
 * since every hook is empty here.
 */
package com.lordaren.rif.business.delegate.gift.panel.widget

import androidx.viewpager2.widget.ViewPager2

abstract class GiftPageChangeCallback(vp2: ViewPager2) : ViewPager2.OnPageChangeCallback() {

    private var currentPosition = 0
    private var dragging = false
    private var settling = false
    private val viewPager = vp2


    /**
     * Traced cases: a jump in code with no scroll calls onPageChanged(p, false) at once. A smooth
     * scroll in code calls onPageSettled(p), then onPageChanged(p, false) when the pager goes
     * idle. A swipe calls onPageDraggedTo(p) and locks input until idle, then calls
     * onPageChanged(p, true).
     */
    override fun onPageSelected(position: Int) {
        currentPosition = position
        if (!settling) {
            onPageChanged(position, false)
        } else if (!dragging) {
            onPageSettled(position)
        } else {
            // Block further input until the dragged page has settled
            viewPager.isUserInputEnabled = false
            onPageDraggedTo(position)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            // A swipe that springs back to the same page never calls onPageSelected. In that case
            // this still reports onPageChanged for the unchanged page with byDragging true.
            ViewPager2.SCROLL_STATE_IDLE -> {
                settling = false
                val byDragging = dragging
                if (byDragging) {
                    dragging = false
                    viewPager.isUserInputEnabled = true
                }
                onPageChanged(currentPosition, byDragging)
            }

            ViewPager2.SCROLL_STATE_DRAGGING -> {
                dragging = true
                onDragStart()
            }

            ViewPager2.SCROLL_STATE_SETTLING -> {
                settling = true
            }
        }
    }

    open fun onPageChanged(position: Int, byDragging: Boolean) {

    }

    open fun onDragStart() {
    }

    open fun onPageDraggedTo(position: Int) {
    }

    open fun onPageSettled(position: Int) {
    }
}
