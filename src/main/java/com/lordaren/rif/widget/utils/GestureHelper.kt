package com.lordaren.rif.widget.utils

import android.view.MotionEvent
import kotlin.math.abs

/**
 * Tells a list the direction of the drag it is being fed: the distance since the finger went
 * down, horizontal when it moved further across than up or down.
 */
class GestureHelper {
    private var downX = 0f
    private var downY = 0f
    private var dx = 0f
    private var dy = 0f

    fun handleTouchEvent(event: MotionEvent?) {
        event ?: return
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                dx = 0f
                dy = 0f
            }
            MotionEvent.ACTION_MOVE -> {
                dx = abs(event.x - downX)
                dy = abs(event.y - downY)
            }
        }
    }

    fun isHorizontalMove(): Boolean = dx > dy

    fun isVerticalMove(): Boolean = dy > dx
}
