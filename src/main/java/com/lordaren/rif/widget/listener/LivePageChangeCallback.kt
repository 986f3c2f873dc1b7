/*
 * Turns raw ViewPager2 callbacks into page lifecycle events: a neighbour being swiped toward while
 * dragging, the old page being unselected, the new page being selected with the drag direction,
 * and the pager coming to rest. The three fields are shared across callbacks. currentPosition is
 * set only by onPageSelected, and onPageScrolled compares against it to tell the drag direction.
 * The direction recorded during the drag is what onPageChangedWithDirection receives. User input
 * is blocked while the pager settles and restored when it goes idle.
 */
package com.lordaren.rif.widget.listener

import androidx.annotation.IntDef
import androidx.viewpager2.widget.ViewPager2
import com.lordaren.rif.service.log.Logger

abstract class LivePageChangeCallback(private val vp2: ViewPager2) : ViewPager2.OnPageChangeCallback() {

    // -1: swiping up, 1: swiping down, 0: not swiping
    @IntDef(-1, 1, 0)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Direction

    private var direction = 0
    private var scrollState = ViewPager2.SCROLL_STATE_IDLE
    private var currentPosition = -1

    abstract fun onPageIdle(position: Int)
    abstract fun onPageSwiped(position: Int)
    abstract fun onPageUnselected(position: Int)
    abstract fun onPageChangedWithDirection(position: Int, @Direction direction: Int)

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            // This toggling runs before the duplicate-state check, so it applies even when the
            // same state is reported twice.
            ViewPager2.SCROLL_STATE_IDLE -> vp2.isUserInputEnabled = true
            ViewPager2.SCROLL_STATE_DRAGGING -> {
            }
            ViewPager2.SCROLL_STATE_SETTLING -> vp2.isUserInputEnabled = false
        }
        // Repeated states are ignored, so onPageIdle fires once per transition into idle.
        if (scrollState == state) {
            return
        }
        scrollState = state
        when (state) {
            ViewPager2.SCROLL_STATE_IDLE -> {
                Logger.log("LivePageChangeCallback", "[onPageScrollStateChanged] idle")
                // Before any page has been selected, this passes -1.
                onPageIdle(currentPosition)
            }
            ViewPager2.SCROLL_STATE_DRAGGING -> Logger.log("LivePageChangeCallback", "[onPageScrollStateChanged] dragging")
            ViewPager2.SCROLL_STATE_SETTLING -> Logger.log("LivePageChangeCallback", "[onPageScrollStateChanged] settling")
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // A zero pixel offset means the pager sits exactly on a page, so the direction is reset to
        // 0.
        if (positionOffsetPixels == 0) {
            // stopped/stalled
            Logger.log("LivePageChangeCallback", "[onPageScrolled] position:$position, stop scrolling")
            direction = 0
        } else if (scrollState == ViewPager2.SCROLL_STATE_DRAGGING) {
            // ViewPager2 reports the leftmost/topmost visible page: with current page 5, dragging
            // toward 6 reports position 5 (direction -1, onPageSwiped(6)), while dragging toward 4
            // reports position 4 (direction 1, onPageSwiped(4)); the direction guard makes each
            // fire once per change of direction.
            if (position == currentPosition) {
                if (direction != -1) {
                    direction = -1
                    Logger.log("LivePageChangeCallback", "[onPageScrolled] position:$position, swiping up")
                    onPageSwiped(currentPosition + 1)
                }
            } else if (position == currentPosition - 1) {
                if (direction != 1) {
                    direction = 1
                    Logger.log("LivePageChangeCallback", "[onPageScrolled] position:$position, swiping down")
                    onPageSwiped(currentPosition - 1)
                }
            }
        }
    }

    override fun onPageSelected(position: Int) {
        if (currentPosition == position) {
            return
        }
        Logger.log("LivePageChangeCallback", "[onPageSelected] $position")
        // On the first selection this is called with -1.
        onPageUnselected(currentPosition)
        currentPosition = position
        // The direction is whatever the last drag left behind, so a selection that happens without
        // a drag sees 0.
        onPageChangedWithDirection(position, direction)
    }
}
