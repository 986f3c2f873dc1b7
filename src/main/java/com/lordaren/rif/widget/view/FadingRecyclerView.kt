/*
 * Fades the leading and trailing edges of a scrolling list by drawing the list's children into an
 * offscreen layer and then multiplying that layer's alpha with gradient rectangles. Each edge's
 * rectangle and paint are built lazily in dispatchDraw from the current size and padding.
 * onMeasure and the size setters clear the rectangles so they are rebuilt on the next draw. The
 * orientation flag set through setScrollOrientation chooses top/bottom or left/right fades and
 * decides when the parent may take over a touch gesture, with GestureHelper reporting the gesture
 * direction.
 */
package com.lordaren.rif.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordaren.rif.service.log.Logger
import dalsanex.ixrovik.commonlib.utils.DisplayUtils
import com.lordaren.rif.widget.utils.GestureHelper

/**
 * 支持边缘渐隐的RecyclerView
 */
class FadingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleInt: Int = 0
) : RecyclerView(context, attrs, defStyleInt) {

    companion object {
        private const val TAG = "FadingRecyclerView"

        // 渐变颜色数组：从透明到不透明（黑色），以及反向
        private val FADE_COLORS = intArrayOf(0, 0xFF000000.toInt())
        /**
         * With DST_IN the paint's colour is ignored and only its alpha scales the content, so
         * alpha 0 hides the content and 0xFF keeps it. FADE_COLORS therefore hides the start of a
         * gradient and shows its end, and the reverse array does the opposite.
         */
        private val FADE_COLORS_REVERSE = intArrayOf(0xFF000000.toInt(),0)
    }

    // 渐变条的尺寸（dp转换为px）
    private var gradientSizeTop = DisplayUtils.dp2px(20f)
    /**
     * These are pixel values; only top and bottom have setters here, so left and right stay at
     * their initial size.
     */
    private var gradientSizeBottom = DisplayUtils.dp2px(20f)
    private var gradientSizeLeft = DisplayUtils.dp2px(20f)
    private var gradientSizeRight = DisplayUtils.dp2px(20f)

    // 顶部、底部、左边和右边的渐变矩形
    private var gradientRectTop: Rect? = null
    /**
     * A null rectangle or paint is the signal for the matching init function to rebuild both from
     * the current size.
     */
    private var gradientRectBottom: Rect? = null
    private var gradientRectLeft: Rect? = null
    private var gradientRectRight: Rect? = null

    // 顶部、底部、左边和右边的渐变画笔
    private var gradientPaintTop: Paint? = null
    private var gradientPaintBottom: Paint? = null
    private var gradientPaintLeft: Paint? = null
    private var gradientPaintRight: Paint? = null

    // 记录触摸状态
    var isTouching = false
        private set

    // 手势检测助手
    private val gestureHelper = GestureHelper()

    /**
     * 当前滚动方向（垂直滚动）
     */
    private var isVerticalOrientation = true

    /**
     * 是否开启渐变
     */
    private var isGradient = true

    /**
     * 初始化底部渐变效果
     */
    private fun initBottomGradient() {
        if (gradientRectBottom == null || gradientPaintBottom == null) {
            // 创建底部渐变矩形
            gradientRectBottom = Rect().apply {
                // Example: view height 400 with padding 10 top and bottom gives a content height
                // of 380; with a 60px gradient the rectangle spans y 330 to 390, ending at the
                // bottom padding line.
                val height = this@FadingRecyclerView.height - paddingTop - paddingBottom
                // If the content is shorter than the gradient, the fade is clamped to the content
                // height instead of spilling above paddingTop.
                val gradientHeight = gradientSizeBottom.coerceAtMost(height) // 确保渐变高度不超过视图高度
                val startY = paddingTop + height - gradientHeight
                val endY = startY + gradientHeight
                set(
                    paddingLeft,
                    startY,
                    width - paddingRight,
                    endY
                )
            }

            // 创建底部渐变效果
            val shader = LinearGradient(
                paddingLeft.toFloat(),
                gradientRectBottom!!.top.toFloat(),
                paddingLeft.toFloat(),
                gradientRectBottom!!.bottom.toFloat(),
                FADE_COLORS_REVERSE,
                null,
                Shader.TileMode.CLAMP
            )

            // 设置底部渐变画笔
            gradientPaintBottom = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // DST_IN keeps the existing layer pixels and scales them by the shader's alpha, so
                // the rectangle erases content rather than painting over it.
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                this.shader = shader
            }
        }
    }

    /**
     * 初始化左边渐变效果
     */
    private fun initLeftGradient() {
        if (gradientRectLeft == null || gradientPaintLeft == null) {
            // 创建左边渐变矩形
            gradientRectLeft = Rect().apply {
                // Here width is the content width, while height further down is a bottom
                // coordinate and not a content height.
                val width = this@FadingRecyclerView.width - paddingLeft - paddingRight
                val gradientWidth = gradientSizeLeft.coerceAtMost(width) // 确保渐变宽度不超过视图宽度
                val startX = paddingLeft
                val endX = startX + gradientWidth
                // The rectangle spans from paddingTop down to this bottom edge, covering the full
                // padded height.
                val height = this@FadingRecyclerView.height - paddingBottom
                set(startX, paddingTop, endX, height)
            }

            // 创建左边渐变效果
            val shader = LinearGradient(
                gradientRectLeft!!.left.toFloat(),
                paddingTop.toFloat(),
                gradientRectLeft!!.right.toFloat(),
                paddingTop.toFloat(),
                FADE_COLORS,
                null,
                Shader.TileMode.CLAMP
            )

            // 设置左边渐变画笔
            gradientPaintLeft = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                this.shader = shader
            }
        }
    }

    /**
     * 初始化右边渐变效果
     */
    private fun initRightGradient() {
        if (gradientRectRight == null || gradientPaintRight == null) {
            // 创建右边渐变矩形
            gradientRectRight = Rect().apply {
                val width = this@FadingRecyclerView.width - paddingLeft - paddingRight
                val gradientWidth = gradientSizeRight.coerceAtMost(width) // 确保渐变宽度不超过视图宽度
                // Example: width 500, no padding, 60px gradient gives startX 440 and endX 500,
                // hugging the right edge.
                val startX = paddingLeft + width - gradientWidth
                val endX = startX + gradientWidth
                val height = this@FadingRecyclerView.height - paddingBottom
                set(startX, paddingTop, endX, height)
            }

            // 创建右边渐变效果
            val shader = LinearGradient(
                gradientRectRight!!.left.toFloat(),
                paddingTop.toFloat(),
                gradientRectRight!!.right.toFloat(),
                paddingTop.toFloat(),
                FADE_COLORS_REVERSE,
                null,
                Shader.TileMode.CLAMP
            )

            // 设置右边渐变画笔
            gradientPaintRight = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                this.shader = shader
            }
        }
    }

    /**
     * 初始化顶部渐变效果
     */
    private fun initTopGradient() {
        // The rectangle and paint are rebuilt together whenever either is missing, so clearing
        // only the rectangle is enough to refresh the shader coordinates.
        if (gradientRectTop == null || gradientPaintTop == null) {
            // 创建顶部渐变矩形
            gradientRectTop = Rect().apply {
                val height = this@FadingRecyclerView.height - paddingTop - paddingBottom
                val gradientHeight = gradientSizeTop.coerceAtMost(height) // 确保渐变高度不超过视图高度
                val startY = paddingTop
                val endY = startY + gradientHeight
                set(
                    paddingLeft,
                    startY,
                    width - paddingRight,
                    endY
                )
            }

            // 创建顶部渐变效果
            val shader = LinearGradient(
                paddingLeft.toFloat(),
                gradientRectTop!!.top.toFloat(),
                paddingLeft.toFloat(),
                gradientRectTop!!.bottom.toFloat(),
                FADE_COLORS,
                null,
                Shader.TileMode.CLAMP
            )

            // 设置顶部渐变画笔
            gradientPaintTop = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                this.shader = shader
            }
        }
    }

    /**
     * 检查视图是否已滚动到底部（最后一项完全可见）
     */
    private fun isOnBottomEdge(): Boolean {
        val layoutManager = layoutManager
        if (layoutManager is LinearLayoutManager) {
            val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()
            val itemCount = layoutManager.itemCount
            // True only when the last fully visible position is itemCount - 1. With an empty list
            // the finder returns -1, so 0 - (-1) = 1 also counts as the bottom edge and no
            // trailing fade is drawn. With 5 items and none fully visible, 5 - (-1) = 6 gives
            // false.
            return itemCount - lastVisiblePosition <= 1
        }
        // Layout managers that are not LinearLayoutManager never report an edge, so both fades are
        // always drawn.
        return false
    }

    /**
     * 检查视图是否在顶部
     */
    private fun isOnTopEdge(): Boolean {
        val layoutManager = layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            // With no fully visible item, or an empty list, the result is -1, so the leading fade
            // is still drawn.
            return firstVisiblePosition == 0
        }
        return false
    }

    /**
     * 重写 dispatchDraw 方法以绘制渐变效果
     */
    override fun dispatchDraw(canvas: Canvas?) {
        // With fading off, no offscreen layer is created, so DST_IN never runs and the plain draw
        // path is used.
        if (!isGradient) {
            super.dispatchDraw(canvas)
            return
        }
        // 创建一个临时图层以支持透明度操作
        val saveCount = canvas?.saveLayer(
            0f, 0f,
            width.toFloat(), height.toFloat(),
            null,
            Canvas.ALL_SAVE_FLAG
        ) ?: 0

        // 绘制原始内容
        super.dispatchDraw(canvas)

        // 绘制垂直边缘渐变效果
        if (isVerticalOrientation) {
            // Building happens here rather than in a constructor because width, height and padding
            // are only valid after layout. After the first draw these calls do nothing until a
            // rectangle is cleared.
            initTopGradient()
            initBottomGradient()
            // The leading fade is skipped once item 0 is fully visible, so the first item is not
            // dimmed at rest.
            if (!isOnTopEdge()) {
                // 在顶部绘制渐变效果
                canvas?.drawRect(gradientRectTop!!, gradientPaintTop!!)
            }
            if (!isOnBottomEdge()) {
                // 在底部绘制渐变效果
                canvas?.drawRect(gradientRectBottom!!, gradientPaintBottom!!)
            }
        } else {
            // 绘制水平边缘渐变效果
            initLeftGradient()
            initRightGradient()
            // The edge checks are position based, so the same top/bottom helpers decide the left
            // and right fades for a horizontal list.
            if (!isOnTopEdge()) {
                // 在左边绘制渐变效果
                canvas?.drawRect(gradientRectLeft!!, gradientPaintLeft!!)
            }
            if (!isOnBottomEdge()) {
                // 在右边绘制渐变效果
                canvas?.drawRect(gradientRectRight!!, gradientPaintRight!!)
            }
        }

        // 恢复图层
        canvas?.restoreToCount(saveCount)
    }

    /**
     * 重写 dispatchTouchEvent 方法以处理嵌套滚动
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // The helper sees every event before the switch, so its direction queries during
        // ACTION_MOVE reflect the latest movement.
        gestureHelper.handleTouchEvent(event)

        // This matches on the raw action, so pointer actions that carry index bits reach no branch
        // and leave the parent's last interception request in place.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // 禁止父视图拦截事件
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                // 根据手势方向决定是否允许父视图拦截事件
                if (isVerticalOrientation && gestureHelper.isHorizontalMove()
                    || !isVerticalOrientation && gestureHelper.isVerticalMove()
                ) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }

            // Releasing the lock on finger-up lets the parent intercept again for the next
            // gesture.
            MotionEvent.ACTION_UP -> {
                // 允许父视图拦截事件
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * 重写 onMeasure 方法以重新测量视图大小
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Only the rectangles are cleared; because the init functions rebuild when either part is
        // null, the paints and shaders are recreated to match the new size too.
        super.onMeasure(widthSpec, heightSpec)
        // 重新测量视图大小时重置渐变矩形
        gradientRectTop = null
        gradientRectBottom = null
        gradientRectLeft = null
        gradientRectRight = null
    }

    /**
     * 重写 onTouchEvent 方法以处理触摸事件
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        // actionMasked is used so pointer index bits do not hide ACTION_UP or ACTION_CANCEL.
        when (e?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isTouching = true
            }

            // Cancel clears the flag as well, so isTouching does not stay true when a parent
            // steals the gesture.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isTouching = false
            }
        }
        return super.onTouchEvent(e)
    }

    /**
     * 重写 performClick 方法
     */
    override fun performClick(): Boolean {
        // Each click is logged before the default click handling runs.
        Logger.i(TAG, "[performClick] ")
        return super.performClick()
    }


    /**
     * 设置渐变效果开关
     */
    fun setGradient(isGradient: Boolean) {
        // No invalidate is posted here, so the change shows on the next draw.
        this.isGradient = isGradient
    }

    /**
     * 设置底部渐变条的尺寸
     */
    fun setGradientSizeBottom(bottomSize: Int) {
        // Negative sizes are ignored. Zero is accepted and produces an empty rectangle, which
        // draws nothing.
        if (bottomSize >= 0) {
            gradientSizeBottom = bottomSize
            // 重新创建渐变矩形
            gradientRectBottom = null
            // postInvalidate queues a redraw, so this setter can be called from any thread.
            postInvalidate()
        }
    }

    /**
     * 设置顶部渐变条的尺寸
     */
    fun setGradientSizeTop(topSize: Int) {
        // The same rules as the bottom setter apply: negative sizes are rejected, the cached
        // rectangle is cleared and a redraw is queued.
        if (topSize >= 0) {
            gradientSizeTop = topSize
            // 重新创建渐变矩形
            gradientRectTop = null
            postInvalidate()
        }
    }

    /**
     * 设置滚动方向
     *
     * @param isVertical 是否垂直滚动
     */
    fun setScrollOrientation(isVertical: Boolean) {
        // No redraw is triggered here. Each orientation keeps its own rectangles, so switching
        // simply builds the other pair on the next draw.
        this.isVerticalOrientation = isVertical
    }
}
