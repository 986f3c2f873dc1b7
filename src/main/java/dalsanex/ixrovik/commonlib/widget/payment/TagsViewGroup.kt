/*
 * A flow layout. onMeasure and onLayout walk the visible children with the same wrapping rule, and
 * the height from measuring must match the lines that layout fills, so any change to one must be
 * made to the other. Children are placed side by side by measured width with no margins. A new
 * line starts when the next child would pass the content width.
 */
package dalsanex.ixrovik.commonlib.widget.payment

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays its children out left to right, wrapping to a new line when one no longer fits, on at most
 * [setMaxLine] lines (0: no limit); children past the last line are not shown.
 */
open class TagsViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ViewGroup(context, attrs, defStyleAttr) {

    /**
     * 0 means no line limit. The setter requests layout so both passes run again with the new
     * limit.
     */
    private var maxLine = 0

    fun setMaxLine(maxLine: Int) {
        this.maxLine = maxLine
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width left for children after padding; x counts from the content's left edge.
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var lineHeight = 0
        var height = 0
        // The line count starts at 1 even with no children, in which case the height is only the
        // padding.
        var lines = 1
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // The x > 0 check keeps a child wider than the line alone on its own line instead of
            // wrapping before it. Example: with width 300 and children 120, 120 and 100, x reaches
            // 240, and 240 + 100 > 300 starts line two.
            if (x > 0 && x + child.measuredWidth > width) {
                // The loop stops at the first child that would open a line past the limit, so the
                // height counts no later child.
                if (maxLine > 0 && lines == maxLine) break
                lines++
                height += lineHeight
                x = 0
                lineHeight = 0
            }
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        // A line's height is added only when the next line starts, so the last line's height is
        // added here along with the vertical padding.
        height += lineHeight + paddingTop + paddingBottom
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l - paddingLeft - paddingRight
        var x = 0
        var y = paddingTop
        var lineHeight = 0
        var lines = 1
        // Once set, this stays set, so every later child is hidden too, even a narrow one that
        // would still fit on the last line. This matches the break in onMeasure.
        var full = false
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (full || x > 0 && x + child.measuredWidth > width) {
                if (full || maxLine > 0 && lines == maxLine) {
                    full = true
                    // Past the last line: laid out nowhere, so not shown.
                    child.layout(0, 0, 0, 0)
                    continue
                }
                lines++
                y += lineHeight
                x = 0
                lineHeight = 0
            }
            // Only paddingLeft is added here, because y already starts at paddingTop.
            child.layout(paddingLeft + x, y, paddingLeft + x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
