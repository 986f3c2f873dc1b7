/*
 * Draws a white rounded-rectangle outline whose visible length follows a 0–100 progress value,
 * starting at the top centre and running clockwise. The outline is rebuilt into path whenever the
 * size or cornerRadius changes, and updatePath binds pathMeasure to it at the end. onDraw then
 * only cuts a prefix of that measured path into segmentPath, so a progress change costs a redraw
 * and nothing more.
 */
package dalsanex.ixrovik.listen.mediaplayer.videoshare.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import dalsanex.ixrovik.listen.R

class RectProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The stroke is centred on the path, so updatePath insets the rectangle by half this width to
     * keep the line inside the view bounds.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2f * resources.displayMetrics.density // 2dp，代码里单位：像素
        strokeCap = Paint.Cap.ROUND
    }

    private val path = Path()
    private val pathMeasure = PathMeasure()
    private val segmentPath = Path()  // 复用实例避免频繁 new
    /**
     * Clamped in updatePath to half the shorter side. When set from layout attributes in init,
     * width and height are still zero, so the path stays empty until onSizeChanged calls
     * updatePath.
     */
    var cornerRadius: Float = 0f
        set(value) {
            field = value
            updatePath()
            invalidate()
        }

    /** 当前进度 0~100 */
    var progress: Int = 0
        set(value) {
            // Out-of-range values are clamped: 130 becomes 100 and -5 becomes 0, and 0 draws
            // nothing.
            field = value.coerceIn(0, 100)
            invalidate()
        }

    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.RectProgressView)
            cornerRadius = ta.getDimension(0, 0f)
            ta.recycle()
        }
    }

    private fun updatePath() {
        path.reset()

        val w = width.toFloat()
        val h = height.toFloat()
        // Before the first layout the size is zero, so the path stays reset and onDraw returns
        // early because path.isEmpty is true.
        if (w <= 0 || h <= 0) return

        val halfStroke = strokePaint.strokeWidth / 2f
        val rect = RectF(halfStroke, halfStroke, w - halfStroke, h - halfStroke)

        // 圆角上限：最多为短边的一半
        val maxRadius = Math.min(rect.width(), rect.height()) / 2f
        // Example: at density 3 the stroke is 6px, so a 100x40 view gives a 94x34 rect and
        // maxRadius 17, and a cornerRadius of 30 is drawn as 17.
        val r = Math.min(cornerRadius, maxRadius)

        val cx = rect.centerX()

        // 从顶部中点开始，顺时针画：
        // 顶部中点 → 右上角顶部 → 右上角 → 右边中部 → 右下角 → 底边右侧 → 底边中部
        // →底边左侧 → 左下角 → 左边中部 → 左上角 → 顶部左侧 → 顶部中点

        // 起点：顶部中间
        path.moveTo(cx, rect.top)
        // 顶边中右 → 右上角起始
        path.lineTo(rect.right - r, rect.top)
        // 右上圆角：从 270°(顶部) 到 360°(右边)
        path.arcTo(
            RectF(
                rect.right - r * 2,
                rect.top,
                rect.right,
                rect.top + r * 2
            ), 270f, 90f
        )
        // 右边中下 → 右下角起始
        path.lineTo(rect.right, rect.bottom - r)
        // 右下圆角：从 0°(右边) 到 90°(底部)
        path.arcTo(
            RectF(
                rect.right - r * 2,
                rect.bottom - r * 2,
                rect.right,
                rect.bottom
            ), 0f, 90f
        )
        // 底边中左 → 左下角起始
        path.lineTo(rect.left + r, rect.bottom)
        // 左下圆角：从 90°(底部) 到 180°(左边)
        path.arcTo(
            RectF(
                rect.left,
                rect.bottom - r * 2,
                rect.left + r * 2,
                rect.bottom
            ), 90f, 90f
        )
        // 左边中上 → 左上角起始
        path.lineTo(rect.left, rect.top + r)
        // 左上圆角：从 180°(左边) 到 270°(顶部)
        path.arcTo(
            RectF(
                rect.left,
                rect.top,
                rect.left + r * 2,
                rect.top + r * 2
            ), 180f, 90f
        )
        // 顶边左中 → 回到顶部中点
        path.lineTo(cx, rect.top)

        // forceClosed is false; the path already ends at its start point, so length is the full
        // perimeter.
        pathMeasure.setPath(path, false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progress <= 0 || path.isEmpty) return

        val totalLength = pathMeasure.length
        // Example: with a 240px perimeter and progress 25, the first 60px from the top centre
        // towards the right are drawn.
        val drawLength = totalLength * progress / 100f

        segmentPath.reset()
        pathMeasure.getSegment(0f, drawLength, segmentPath, true)

        canvas.drawPath(segmentPath, strokePaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        updatePath()
    }
}
