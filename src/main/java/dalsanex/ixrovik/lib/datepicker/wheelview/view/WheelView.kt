/*
 * Turns drags and flings into a selected row and draws the rows around it. Two values carry the
 * state: currentItem, and offset, the part-row turn past it. The gesture detector feeds both
 * through scrollBy, onDraw places each row from them, and onTouchEvent zeroes offset and tells the
 * listener when the finger lifts. Row height is the centre paint's text height times the line
 * spacing, so the setters that change it ask for a new layout.
 */
package dalsanex.ixrovik.lib.datepicker.wheelview.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import dalsanex.ixrovik.lib.datepicker.wheelview.adapter.WheelAdapter
import pickerview.PickerItem
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A vertical wheel of rows: the row in the middle, between the two divider lines, is the selected
 * one. Dragging or flinging turns the wheel; when the finger lifts it settles on the nearest row and
 * reports it to the item-selected listener. A cyclic wheel wraps around at both ends.
 */
open class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * WRAP spans only the middle row's text plus 8 dp on each side; CIRCLE draws a ring one row
     * high.
     */
    enum class DividerType { FILL, WRAP, CIRCLE }

    /**
     * Called on every lift or cancel, even when the row is unchanged; the setters never call it.
     */
    fun interface OnItemSelectedListener {
        fun onItemSelected(index: Int)
    }

    private val density = resources.displayMetrics.density
    private val paintOut = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val paintCenter = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val paintDivider = Paint(Paint.ANTI_ALIAS_FLAG)

    private var adapter: WheelAdapter<*>? = null
    private var listener: OnItemSelectedListener? = null
    private var cyclic = false
    /**
     * Ascent -16 and descent 4 px give rows of 20 × 1.6 = 32 px.
     */
    private var lineSpacingMultiplier = 1.6f
    private var itemsVisibleCount = 7
    private var dividerType = DividerType.FILL
    private var alphaGradient = false
    private var centerLabel = true
    private var label: String? = null

    /** The selected row. */
    var currentItem = 0
        private set

    /** How far the wheel is turned past [currentItem], in pixels; positive shows later rows. */
    private var offset = 0f

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event keeps the following moves coming to this view.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            scrollBy(dy)
            return true
        }

        // Flinging up at 3000 px/s gives vy = -3000, so the wheel turns three rows on, or fewer
        // where a non-cyclic wheel ends.
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, vx: Float, vy: Float): Boolean {
            // A fling turns the wheel by a row for every 1000 px/s, in the fling's direction.
            scrollBy(-vy / 1000f * itemHeight())
            return true
        }
    })

    init {
        setTextSize(17)
        setTextColorOut(0xFFA8A8A8.toInt())
        setTextColorCenter(0xFF2A2A2A.toInt())
        setDividerColor(0xFFD5D5D5.toInt())
        setDividerWidth((density + 0.5f).toInt())
    }

    fun setAdapter(adapter: WheelAdapter<*>?) {
        this.adapter = adapter
        // An old row past the new end becomes the last row; an empty adapter gives 0.
        currentItem = currentItem.coerceIn(0, maxOf(count() - 1, 0))
        offset = 0f
        requestLayout()
        invalidate()
    }

    fun getAdapter(): WheelAdapter<*>? = adapter

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    fun setCurrentItem(index: Int) {
        val n = count()
        // With 12 rows, a cyclic wheel maps -1 to 11 and 13 to 1; otherwise 13 becomes 11.
        currentItem = if (n == 0) 0 else if (cyclic) Math.floorMod(index, n) else index.coerceIn(0, n - 1)
        offset = 0f
        invalidate()
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
        invalidate()
    }

    /** The row text size, in sp. */
    fun setTextSize(size: Int) {
        if (size <= 0) return
        // 17 sp at a scaled density of 3 is 51 px; both paints share the size, so paintCenter's
        // metrics fit every row.
        val px = size * resources.displayMetrics.scaledDensity
        paintOut.textSize = px
        paintCenter.textSize = px
        requestLayout()
        invalidate()
    }

    fun setTextColorOut(color: Int) {
        paintOut.color = color
        invalidate()
    }

    fun setTextColorCenter(color: Int) {
        paintCenter.color = color
        invalidate()
    }

    fun setDividerColor(color: Int) {
        paintDivider.color = color
        invalidate()
    }

    fun setDividerWidth(width: Int) {
        paintDivider.strokeWidth = width.toFloat()
        invalidate()
    }

    fun setDividerType(type: DividerType) {
        dividerType = type
        invalidate()
    }

    fun setLineSpacingMultiplier(multiplier: Float) {
        if (multiplier > 0f) {
            lineSpacingMultiplier = multiplier
            requestLayout()
            invalidate()
        }
    }

    /** How many rows show at once; an even count shows one more, so a row sits in the middle. */
    fun setItemsVisibleCount(count: Int) {
        if (count <= 0) return
        itemsVisibleCount = if (count % 2 == 0) count + 1 else count
        requestLayout()
        invalidate()
    }

    fun setAlphaGradient(gradient: Boolean) {
        alphaGradient = gradient
        invalidate()
    }

    /** Whether the label is drawn once beside the middle row (true) or after every row (false). */
    fun isCenterLabel(isCenterLabel: Boolean) {
        centerLabel = isCenterLabel
        invalidate()
    }

    fun setLabel(label: String?) {
        this.label = label
        invalidate()
    }

    private fun count(): Int = adapter?.getItemsCount() ?: 0

    private fun itemHeight(): Float {
        val metrics = paintCenter.fontMetrics
        return (metrics.descent - metrics.ascent) * lineSpacingMultiplier
    }

    private fun textOf(index: Int): String {
        val item = adapter?.getItem(index)
        val text = when (item) {
            null -> ""
            is PickerItem -> item.getPickerViewText()
            else -> item.toString()
        }
        // A side label is appended to every row, so it also widens what onMeasure asks for.
        return if (!centerLabel && !label.isNullOrEmpty()) text + label else text
    }

    /**
     * Keeps offset under half a row by moving one row each time it passes that half: with rows of
     * 32 px, offset 0 and dy = 50 give 50, then row +1 and 18, then row +1 and -14.
     */
    private fun scrollBy(dy: Float) {
        val n = count()
        if (n == 0) return
        val h = itemHeight()
        offset += dy
        while (offset >= h / 2) {
            // A non-cyclic wheel stops at its last row, with offset cut to 0 or less.
            if (!cyclic && currentItem >= n - 1) {
                offset = offset.coerceAtMost(0f)
                break
            }
            currentItem = (currentItem + 1) % n
            offset -= h
        }
        while (offset <= -h / 2) {
            if (!cyclic && currentItem <= 0) {
                offset = offset.coerceAtLeast(0f)
                break
            }
            // With 12 rows, 0 goes to (0 - 1 + 12) % 12 = 11; adding n keeps the remainder from
            // going negative.
            currentItem = (currentItem - 1 + n) % n
            offset += h
        }
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || count() == 0) return super.onTouchEvent(event)
        // Keeps a scrolling parent from taking the vertical drag.
        parent?.requestDisallowInterceptTouchEvent(true)
        val before = currentItem
        // Runs before the lift check because a fling arrives on the up event, so the listener sees
        // the row the fling ends on.
        val handled = gestures.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            // scrollBy keeps offset under half a row, so dropping it settles on the nearest row.
            offset = 0f
            invalidate()
            listener?.onItemSelected(currentItem)
        } else if (before != currentItem && event.actionMasked != MotionEvent.ACTION_MOVE) {
            listener?.onItemSelected(currentItem)
        }
        return handled || super.onTouchEvent(event)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widest = 0f
        for (i in 0 until count()) widest = maxOf(widest, paintCenter.measureText(textOf(i)))
        // Every row's text is measured; 7 visible rows of 32 px ask for 224 px of height, each
        // size plus padding.
        val wantWidth = (widest + 16 * density).roundToInt() + paddingLeft + paddingRight
        val wantHeight = (itemHeight() * itemsVisibleCount).roundToInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val n = count()
        val h = itemHeight()
        val centerY = height / 2f
        val centerX = width / 2f
        val top = centerY - h / 2
        val bottom = centerY + h / 2
        when (dividerType) {
            DividerType.FILL -> {
                canvas.drawLine(0f, top, width.toFloat(), top, paintDivider)
                canvas.drawLine(0f, bottom, width.toFloat(), bottom, paintDivider)
            }
            DividerType.WRAP -> {
                val half = (paintCenter.measureText(textOf(currentItem)) / 2 + 8 * density)
                canvas.drawLine(centerX - half, top, centerX + half, top, paintDivider)
                canvas.drawLine(centerX - half, bottom, centerX + half, bottom, paintDivider)
            }
            DividerType.CIRCLE -> {
                // paintDivider is shared, so its stroke style is put back after the ring.
                paintDivider.style = Paint.Style.STROKE
                canvas.drawCircle(centerX, centerY, h / 2, paintDivider)
                paintDivider.style = Paint.Style.FILL
            }
        }
        if (n == 0) return
        val baselineShift = -(paintCenter.fontMetrics.ascent + paintCenter.fontMetrics.descent) / 2
        // 7 visible rows draw k from -4 to 4, so one extra row on each side slides in while
        // turning.
        val half = itemsVisibleCount / 2 + 1
        for (k in -half..half) {
            var index = currentItem + k
            if (cyclic) index = Math.floorMod(index, n) else if (index !in 0 until n) continue
            // A positive offset moves every row up, bringing later rows toward the middle.
            val y = centerY + k * h - offset
            val inCenter = abs(y - centerY) < h / 2
            val paint = if (inCenter) paintCenter else paintOut
            val alpha = paint.alpha
            if (alphaGradient && !inCenter) {
                // With half = 4 and 32 px rows, a row 64 px away gets 255 × 0.5 = 127, and never
                // less than 40.
                paint.alpha = (255 * (1f - abs(y - centerY) / (half * h))).toInt().coerceIn(40, 255)
            }
            canvas.drawText(textOf(index), centerX, y + baselineShift, paint)
            // The paints are shared across rows, so the faded alpha is undone.
            paint.alpha = alpha
        }
        if (centerLabel && !label.isNullOrEmpty()) {
            val textHalf = paintCenter.measureText(textOf(currentItem)) / 2
            // The centre-aligned label's middle sits half its width plus 4 dp to the right of the
            // middle text's edge.
            canvas.drawText(label!!, centerX + textHalf + paintCenter.measureText(label) / 2 + 4 * density,
                centerY + baselineShift, paintCenter)
        }
    }
}
