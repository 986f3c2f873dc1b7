/*
 * Places a box of fixed width and height at a requested top-left point and shifts it to fit inside
 * regionRule, keeping its size. A left or top bound is applied only when it is 0 or more, and a
 * right or bottom bound only when it is positive. The left and top clamps run first, so when the
 * region is narrower than the box the right and bottom clamps win. Example: width 100, region from
 * 0 to 300, x=250 gives right 350, which is clamped to left 200 and right 300; x=-20 gives left 0
 * and right 100.
 */
package com.lordaren.rif.widget.model

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

class AutoAdjustRectF(
    val width: Int,
    val height: Int,
    val regionRule: Rect
) {

    private var left = 0f
    private var top = 0f
    private var right = 0f
    private var bottom = 0f

    private fun adjustLeft() {
        val minX = regionRule.left
        if (minX >= 0 && left < minX) {
            left = minX.toFloat()
            right = left + width
        }
    }

    private fun adjustTop() {
        val minY = regionRule.top
        if (minY >= 0 && top < minY) {
            top = minY.toFloat()
            bottom = top + height
        }
    }

    private fun adjustRight() {
        val maxX = regionRule.right
        if (maxX > 0 && right > maxX) {
            right = maxX.toFloat()
            left = right - width
        }
    }

    private fun adjustBottom() {
        val maxY = regionRule.bottom
        if (maxY > 0 && bottom > maxY) {
            bottom = maxY.toFloat()
            top = bottom - height
        }
    }

    /**
     * Returns this so that callers can chain getRectF() or getCoordinate(); until this is called,
     * all four edges are 0.
     */
    fun setCoordinate(coordinateX: Float, coordinateY: Float): AutoAdjustRectF {
        left = coordinateX
        right = left + width
        top = coordinateY
        bottom = top + height

        adjustLeft()
        adjustTop()

        adjustRight()
        adjustBottom()

        return this
    }

    fun getCoordinate(): PointF {
        return PointF(left, top)
    }

    fun getRectF(): RectF {
        return RectF(left, top, right, bottom)
    }
}
