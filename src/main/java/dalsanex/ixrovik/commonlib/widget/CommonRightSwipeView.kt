/*
 * Draws a rounded background whose left edge curves outward while the list is dragged left.
 * onOffsetChanged adds each drag step to bulge, onDraw turns bulge into a curved path, and
 * animateReset eases bulge back to zero. A new drag cancels any running reset, so the two never
 * change bulge at the same time.
 */
package dalsanex.ixrovik.commonlib.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import dalsanex.ixrovik.baseutil.utils.DensityUtil

/**
 * 横向列表末尾的“更多”视图：画一块圆角背景，被向左拖拽时左边缘随拖拽量向外鼓起，
 * 松手后 [animateReset] 让鼓起收回。
 */
class CommonRightSwipeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#0D000000") }
    private val path = Path()
    private val rect = RectF()
    private var radius = 0f
    private var bulge = 0f
    private var resetAnimator: ValueAnimator? = null

    init {
        // A FrameLayout skips onDraw by default; without this line the background is never drawn.
        setWillNotDraw(false)
    }

    /** 圆角半径，单位 dp */
    fun setRadios(radiusDp: Int) {
        radius = DensityUtil.dip2px(context, radiusDp.toDouble()).toFloat()
        invalidate()
    }

    fun setPaintColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /** 拖拽位移（向左为负）：累加为左边缘的鼓起量，不超过视图宽度的一半 */
    fun onOffsetChanged(offsetX: Int) {
        resetAnimator?.cancel()
        // Dragging left gives negative offsets, which grow bulge. For example, bulge 10 with
        // offset -6 gives 16, and the result is kept between 0 and half the width.
        bulge = (bulge - offsetX).coerceIn(0f, width / 2f)
        invalidate()
    }

    /** 在 [duration] 毫秒内收回鼓起 */
    fun animateReset(duration: Long) {
        resetAnimator?.cancel()
        resetAnimator = ValueAnimator.ofFloat(bulge, 0f).setDuration(duration).apply {
            addUpdateListener {
                bulge = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        path.reset()
        rect.set(bulge, 0f, w, h)
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        if (bulge > 0f) {
            // The curve runs from (bulge + radius, 0) to (bulge + radius, h) with its control
            // point at (-bulge, h/2). It fills the gap left of the shifted rectangle, and its
            // middle lands at x = radius/2 whatever bulge is.
            path.moveTo(bulge + radius, 0f)
            path.quadTo(-bulge, h / 2f, bulge + radius, h)
            path.close()
        }
        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }
}
