/*
 * Draws a row of faint dots and one white pill from three values that setScrollOffset stores
 * before it redraws; setSelectedPage is the same call with no drag. The width comes from the
 * count, and its extra dot width is room for the pill.
 */
package dalsanex.ixrovik.listen.search.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import dalsanex.ixrovik.baseutil.utils.DensityUtil

/**
 * The top card's page dots: one a page, the current page's drawn wide and solid, moving toward the
 * next page while a page is dragged. No dots for fewer than two pages.
 */
class SearchTopCardIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * One dot's diameter in pixels (4 dp). It is also the view's height and sets the pill's height
     * and corner radius.
     */
    private val dot = DensityUtil.dp2px(context, 4.0).toFloat()
    private val gap = DensityUtil.dp2px(context, 4.0).toFloat()
    private var count = 0
    private var position = 0
    private var offset = 0f

    fun setSelectedPage(count: Int, position: Int) = setScrollOffset(count, position, 0f)

    fun setScrollOffset(count: Int, position: Int, offset: Float) {
        this.count = count
        this.position = position
        this.offset = offset
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // E.g. count 3, with dot and gap both d: 3d + 2d + d = 6d, the last d being the pill's
        // extra width.
        val width = if (count < 2) 0 else (count * dot + (count - 1) * gap + dot).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(dot.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        if (count < 2) return
        paint.color = Color.argb(102, 255, 255, 255)
        for (i in 0 until count) {
            // Dots after the current page shift right by one dot so the two-dot-wide pill fits; at
            // position 1 of 3 the dots start at 0, 2d and 5d.
            val x = i * (dot + gap) + if (i > position) dot else 0f
            canvas.drawCircle(x + dot / 2, dot / 2, dot / 2, paint)
        }
        paint.color = Color.WHITE
        val left = (position + offset) * (dot + gap)
        canvas.drawRoundRect(left, 0f, left + 2 * dot, dot, dot / 2, dot / 2, paint)
    }
}
