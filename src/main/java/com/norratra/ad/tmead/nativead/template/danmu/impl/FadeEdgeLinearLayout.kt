/*
 * Draws a vertical, transparent LinearLayout whose left and right edges fade out. When the fade
 * width is positive, draw renders the normal content into an offscreen layer. It then erases a
 * horizontal gradient strip at each edge with DST_OUT and composites the layer back.
 * setFadeEdgeWidth stores the width and calls invalidate, so the next draw uses it.
 */
package com.norratra.ad.tmead.nativead.template.danmu.impl

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * 带衰减效果的 LinearLayout
 */
open class FadeEdgeLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * One paint is reused for both edge strips, so its xfermode and shader are reassigned on every
     * faded draw.
     */
    private val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * 衰减宽度（像素）
     */
    private var fadeEdgeWidth = 0

    /**
     * Takes a width in pixels. Zero or a negative value turns the fade off, because draw then
     * takes its plain path.
     */
    fun setFadeEdgeWidth(fadeEdgeWidth: Int) {
        this.fadeEdgeWidth = fadeEdgeWidth
        invalidate()
    }

    init {
        // 使用软件绘制层
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // A ViewGroup that will not draw can have its draw pass skipped and go straight to
        // dispatchDraw, which would bypass the draw override below.
        setWillNotDraw(false)
        orientation = VERTICAL
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun draw(canvas: Canvas) {
        // With no fade, no layer is saved and no erasing happens.
        if (fadeEdgeWidth <= 0) {
            super.draw(canvas)
            return
        }

        // 创建离屏缓冲
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)

        // 先绘制子View
        super.draw(canvas)

        // 使用 DST_OUT 模式，用梯度透明层"抠"出衰减效果
        fadePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        // 左侧衰减（从不透明到透明）
        val leftGradient = LinearGradient(
            0f,
            0f,
            fadeEdgeWidth.toFloat(),
            0f,
            intArrayOf(Color.BLACK, Color.TRANSPARENT), // DST_OUT: 黑色区域会被擦除
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        // Black at x=0 and transparent at x=fadeEdgeWidth. DST_OUT removes destination alpha in
        // proportion to the paint's alpha, so content at the very edge is fully erased and fades
        // back in toward the inner end of the strip.
        fadePaint.shader = leftGradient
        canvas.drawRect(0f, 0f, fadeEdgeWidth.toFloat(), height.toFloat(), fadePaint)

        // 右侧衰减（从透明到不透明）
        val rightGradient = LinearGradient(
            (width - fadeEdgeWidth).toFloat(),
            0f,
            width.toFloat(),
            0f,
            intArrayOf(Color.TRANSPARENT, Color.BLACK),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
        // The right strip mirrors the left one. For a width of 300 and a fade of 40, the left
        // strip covers 0..40 and this one covers 260..300.
        fadePaint.shader = rightGradient
        // If fadeEdgeWidth is more than half the width, the two strips overlap and both erasures
        // apply in the overlap.
        canvas.drawRect((width - fadeEdgeWidth).toFloat(), 0f, width.toFloat(), height.toFloat(), fadePaint)

        // 应用离屏缓冲
        canvas.restoreToCount(saveCount)
    }
}
