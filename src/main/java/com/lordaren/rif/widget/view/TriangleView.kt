/*
 * A view that fills a triangle spanning its full measured size, pointing down by default or up
 * when the inverted attribute is false. The color comes from a library color resource, can be
 * overridden by the paintColor attribute, and can be changed later through setPaintColor. Each
 * draw rebuilds the path from the current measured size.
 */
package com.lordaren.rif.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.lordaren.rif.widget.R

class TriangleView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleInt: Int = 0
) : View(context, attributeSet, defStyleInt) {
    /**
     * 自定义画笔
     * */
    private val paint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
        }
    }

    /**
     * 三角形三个顶点
     * */
    private val pointA: Point by lazy { Point() }
    private val pointB: Point by lazy { Point() }
    private val pointC: Point by lazy { Point() }

    /**
     * 是否倒置（尖角朝下）
     * */
    private var inverted = true

    /**
     * 画笔颜色
     * */
    @ColorInt
    private var paintColor: Int

    /**
     * 三角形路径
     * */
    private val path = Path()

    init {
        paintColor = context.resources?.getColor(R.color.black_90_transparent) ?: Color.BLACK
        // Attributes are read only when inflated from XML; code-created views keep the defaults
        // set just above.
        attributeSet?.run {
            val array = context.obtainStyledAttributes(this, R.styleable.TriangleView)
            array?.run {
                inverted = getBoolean(R.styleable.TriangleView_inverted, inverted)
                paintColor = getColor(R.styleable.TriangleView_paintColor, paintColor)
            }
            array.recycle()
        }
        paint.color = paintColor
        path.fillType = Path.FillType.WINDING
    }

    /**
     * Example for a 40x20 view: inverted gives A(0,0), B(20,20), C(40,0), an apex at the bottom
     * center; otherwise A(0,20), B(20,0), C(40,20).
     */
    override fun onDraw(canvas: Canvas) {
        if (inverted) {
            pointA.set(0, 0)
            pointB.set(measuredWidth / 2, measuredHeight)
            pointC.set(measuredWidth, 0)
        } else {
            pointA.set(0, measuredHeight)
            pointB.set(measuredWidth / 2, 0)
            pointC.set(measuredWidth, measuredHeight)
        }
        // The path is reused between draws, so it must be cleared before the new vertices are
        // added.
        path.reset()
        path.moveTo(pointA.x.toFloat(), pointA.y.toFloat())
        path.lineTo(pointB.x.toFloat(), pointB.y.toFloat())
        path.lineTo(pointC.x.toFloat(), pointC.y.toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }

    fun setPaintColor(@ColorInt color: Int) {
        // Only the paint is updated, not the paintColor field; invalidate then triggers a redraw
        // with the new color.
        paint.color = color
        invalidate()
    }
}
