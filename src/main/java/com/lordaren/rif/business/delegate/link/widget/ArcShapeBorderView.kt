/*
 * Draws a thin translucent band along the top edge of the view. It fills a rectangle with rounded
 * top corners that covers the whole view, then clips away a similar shape shifted down by
 * marginTop, so only the sliver between the two outlines shows. onMeasure stores the measured size
 * that onDraw reads, and nothing is drawn until both sizes are positive.
 */
package com.lordaren.rif.business.delegate.link.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.View
import com.lordaren.rif.business.R
import kotlin.jvm.JvmOverloads

class ArcShapeBorderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val outerRadius: Float by lazy { dpToPx(15.0f).toFloat() }
    /**
     * Sets both the outer corner curve and the clipped inner curve, for example 15 dp at density 2
     * gives 30 px.
     */
    private val innerRadius: Float by lazy { dpToPx(15.0f).toFloat() }
    /**
     * The downward shift of the clipped shape, which sets how thick the band is at the top.
     */
    private val marginTop: Float by lazy { dpToPx(1.0f).toFloat() }


    private val antiAliasFilter by lazy { PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG) }
    private val mPaint by lazy {
        Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
            color = context.resources.getColor(R.color.white_10_transparent)
        }
    }
    private var viewWidth = 0
    private var viewHeight = 0
    private val drawFilter by lazy { PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG) }
    
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 2.75 is 41.25 +
     * 0.5, which becomes 41.
     */
    protected fun dpToPx(dp: Float): Int {
        val scale = resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    override fun onDraw(canvas: Canvas) {

        if (viewWidth > 0 && viewHeight > 0) {
            // 设置抗锯齿
            val filter = drawFilter
            canvas.drawFilter = filter
            canvas.save()
            val mPath = Path()
            val rect = RectF(0.0f, marginTop, viewWidth.toFloat(), viewHeight.toFloat())
            // The radii come as x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. The inner top corners are 1.2 times taller, so the band widens around
            // the curves, and the bottom corners stay square.
            mPath.addRoundRect(
                rect, floatArrayOf(innerRadius, innerRadius * 1.2f, innerRadius, innerRadius * 1.2f, 0.0f, 0.0f, 0.0f, 0.0f),
                Path.Direction.CCW
            )
            val mPath2 = Path()
            mPath2.addRoundRect(
                RectF(0.0f, 0.0f, viewWidth.toFloat(), viewHeight.toFloat()),
                floatArrayOf(
                    innerRadius * 1.0f, innerRadius, innerRadius * 1.0f, innerRadius, 0.0f, 0.0f, 0.0f, 0.0f
                ),
                
                Path.Direction.CCW
            )
            // DIFFERENCE keeps only the pixels outside mPath, and the restore() below removes this
            // clip before any later drawing.
            canvas.clipPath(mPath, Region.Op.DIFFERENCE)
            canvas.drawPath(mPath2, mPaint)
            canvas.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        viewHeight = measuredHeight
    }

}
