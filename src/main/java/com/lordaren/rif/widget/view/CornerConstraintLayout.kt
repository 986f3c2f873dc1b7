/*
 * Clips both its own drawing and its children to a rounded rectangle, the view bounds minus
 * padding. Corner radii come from XML attributes at construction or from the setters later, and
 * are held in one eight-value array. On API 28 and above each draw clips the canvas to the rounded
 * path. Below that, drawing goes into an offscreen layer, and the path is then painted with DST_IN
 * so that only pixels inside the rounded shape survive when the layer is restored.
 */
package com.lordaren.rif.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordaren.rif.widget.R
import dalsanex.ixrovik.commonlib.utils.DisplayUtils

class CornerConstraintLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {


    /**
     * 重写dispatchDraw,API 28及以上用clipPath裁剪子View,否则用DST_IN混合绘制圆角
     */
    override fun dispatchDraw(canvas: Canvas?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas?.save()
            canvas?.clipPath(generatePath())
            super.dispatchDraw(canvas)
            canvas?.restore()
        } else {
            // mRectF stays empty until onSizeChanged runs, so the layer and path cover nothing
            // before the first layout.
            canvas?.saveLayer(mRectF, null, Canvas.ALL_SAVE_FLAG)
            super.dispatchDraw(canvas)
            canvas?.drawPath(generatePath(), mPaint)
            canvas?.restore()
        }
    }

    /**
     * 重写draw,API 28及以上用clipPath裁剪,否则用DST_IN混合绘制圆角
     */
    override fun draw(canvas: Canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.save()
            canvas.clipPath(generatePath())
            super.draw(canvas)
            canvas.restore()
        } else {
            canvas.saveLayer(mRectF, null, Canvas.ALL_SAVE_FLAG)
            super.draw(canvas)
            canvas.drawPath(generatePath(), mPaint)
            canvas.restore()
        }
    }

    /**
     * Holds two (x, y) values per corner, in the order top-left, top-right, bottom-right,
     * bottom-left, as Path.addRoundRect expects. Every value starts at 0, which gives square
     * corners.
     */
    private val mRadiusArray = FloatArray(8)
    private fun generatePath(): Path {
        // One Path is reused and reset here, so each draw rebuilds the shape from the current
        // rectangle and radii.
        mPath.reset()
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW)
        return mPath
    }

    /**
     * Set in onSizeChanged to the size minus padding, so the padding area is clipped away too.
     */
    private val mRectF = RectF()
    private val mPath = Path()
    private val mPaint: Paint = Paint()

    init {
        mPaint.also {
            it.isAntiAlias = true
            it.style = Paint.Style.FILL
            // DST_IN keeps the already drawn content only where this paint covers it, which here
            // is the rounded path.
            it.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        attr?.let {
            val typedArray =
                context.obtainStyledAttributes(attr, R.styleable.CornerConstraintLayout)
            typedArray?.let {
                // getDimension returns pixels, so XML values need no dip conversion. Missing
                // attributes read as 0.
                val radius = typedArray.getDimension(R.styleable.CornerConstraintLayout_cornerRadius, 0F)
                val radiusTop =
                    typedArray.getDimension(R.styleable.CornerConstraintLayout_cornerRadiusTop, 0F)
                val radiusBottom =
                    typedArray.getDimension(R.styleable.CornerConstraintLayout_cornerRadiusBottom, 0F)
                val radiusLeft =
                    typedArray.getDimension(R.styleable.CornerConstraintLayout_cornerRadiusLeft, 0F)
                val radiusRight =
                    typedArray.getDimension(R.styleable.CornerConstraintLayout_cornerRadiusRight, 0F)
                val radiusTopLeft =
                    typedArray.getDimension(R.styleable.CornerConstraintLayout_cornerRadiusTopLeft, 0F)
                val radiusTopRight = typedArray.getDimension(
                    R.styleable.CornerConstraintLayout_cornerRadiusTopRight,
                    0F
                )
                val radiusBottomLeft = typedArray.getDimension(
                    R.styleable.CornerConstraintLayout_cornerRadiusBottomLeft,
                    0F
                )
                val radiusBottomRight = typedArray.getDimension(
                    R.styleable.CornerConstraintLayout_cornerRadiusBottomRight,
                    0F
                )

                // Later, more specific attributes override earlier ones, and values of 0 or less
                // leave the entry unchanged. For example, cornerRadius=8, cornerRadiusTop=16 and
                // cornerRadiusTopLeft=4 give [4,4,16,16,8,8,8,8].
                if (radius > 0) {
                    mRadiusArray.fill(radius)
                }
                if (radiusTop > 0) {
                    mRadiusArray.fill(radiusTop, 0, 4)
                }
                if (radiusRight > 0) {
                    // Indices 2 to 5 are the top-right and bottom-right corners.
                    mRadiusArray.fill(radiusRight, 2, 6)
                }
                if (radiusBottom > 0) {
                    mRadiusArray.fill(radiusBottom, 4, 8)
                }
                if (radiusLeft > 0) {
                    // Indices 0-1 and 6-7 are the top-left and bottom-left corners.
                    mRadiusArray.fill(radiusLeft, 0, 2)
                    mRadiusArray.fill(radiusLeft, 6, 8)
                }
                if (radiusTopLeft > 0) {
                    mRadiusArray.fill(radiusTopLeft, 0, 2)
                }
                if (radiusTopRight > 0) {
                    mRadiusArray.fill(radiusTopRight, 2, 4)
                }
                if (radiusBottomRight > 0) {
                    mRadiusArray.fill(radiusBottomRight, 4, 6)
                }
                if (radiusBottomLeft > 0) {
                    mRadiusArray.fill(radiusBottomLeft, 6, 8)
                }
                typedArray.recycle()
            }
        }
    }

    /**
     * 在onSizeChanged中设置大小,避免在draw()每次都创建RectF
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mRectF.left = paddingLeft.toFloat()
        mRectF.top = paddingTop.toFloat()
        mRectF.right = (w - paddingRight).toFloat()
        mRectF.bottom = (h - paddingBottom).toFloat()
    }

    /**
     * 设置view的四角半径大小
     */
    fun setRadius(dipSize: Float) {
        // Negative sizes are ignored. The dip value goes through DisplayUtils.dipToPx and then
        // overwrites all eight entries, replacing any per-corner radii. postInvalidate schedules
        // the redraw.
        if (dipSize < 0) return
        val radius = DisplayUtils.dipToPx(dipSize)
        mRadiusArray.fill(radius)
        postInvalidate()
    }

    fun setTopRadius(dipSize: Float) {
        if (dipSize < 0) return
        val radius = DisplayUtils.dipToPx(dipSize)
        // Indices 0 to 3 are the top-left and top-right corners; the bottom corners keep their
        // radii.
        mRadiusArray.fill(radius, 0, 4)
        postInvalidate()
    }

    fun setBottomRadius(dipSize: Float) {
        if (dipSize < 0) return
        val radius = DisplayUtils.dipToPx(dipSize)
        // Indices 4 to 7 are the bottom-right and bottom-left corners.
        mRadiusArray.fill(radius, 4, 8)
        postInvalidate()
    }
}
