/*
 * Draws a hot-tag background behind the inflated text label. The background is a blurred, slanted
 * colour block, clipped to a shape with a rounded top-left corner and faded by a horizontal alpha
 * mask. Paths and shaders are rebuilt in updateSize when onDraw sees a new size or a colour setter
 * runs; otherwise they are reused from the last size. onDraw clips to clipPath, draws the fill
 * into an offscreen layer, then applies the mask with DST_IN so the fill's alpha is multiplied by
 * the mask's. The colour setters change the RGB and alpha fields that updateFillGradient reads.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.listen.databinding.LayoutTopHotTagBinding
import ranges.LongRanges

/**
 * 热门标签
 */
class TopHotTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Inflates the label layout as a child of this frame, so the text is drawn after onDraw paints
     * the background.
     */
    private val binding = LayoutTopHotTagBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Fraction of the width cut from the bottom-right edge of the tail; at width 200 the slant is
     * about 27.6 px wide.
     */
    private val tailRatio = 0.13818572f

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * DST_IN keeps the layer's existing pixels only where the mask has alpha, scaled by that
     * alpha.
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    private val clipPath = Path()

    private val tailPath = Path()

    /**
     * Alpha values from 0 to 255 at the fill gradient's right-hand start and left-hand end; the
     * defaults make the block more opaque on the left.
     */
    private var startAlpha = 102
    private var endAlpha = 229

    private var red = 254
    private var green = 53
    private var blue = 53

    private val cornerRadius = DensityUtil.dp2px(context, 4.0).toFloat()
    private val blurRadius = DensityUtil.dp2px(context, 3.0).toFloat()

    /**
     * Size the cached paths and shaders were built for; 0 until the first draw with a real size.
     */
    private var lastWidth = 0
    private var lastHeight = 0

    init {
        // FrameLayout skips onDraw unless told otherwise; the software layer lets the
        // BlurMaskFilter take effect.
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * 统一重算 clipPath / shader 的入口
     */
    private fun updateSize(width: Int, height: Int) {
        // Zero or negative sizes are ignored, so a colour setter called before layout only updates
        // the fields, and the first real onDraw builds everything.
        if (width <= 0 || height <= 0) return

        lastWidth = width
        lastHeight = height

        buildClipPath(width, height)
        buildTailPath(width, height)
        updateFillGradient(width, height)
        updateMaskGradient(width, height)
        }

    /**
     * 裁剪路径：左上圆角
     */
    private fun buildClipPath(width: Int, height: Int) {

        val w = width.toFloat()
        val h = height.toFloat()

        val r = cornerRadius
        val arcRadius = LongRanges.coerceAtMost(r, h / 2f)

        clipPath.reset()

        clipPath.moveTo(0f, arcRadius)

        val rect = RectF(
            0f,
            0f,
            arcRadius * 2,
            arcRadius * 2
        )

        // Starting at the left edge (180°) and sweeping 90° traces the top-left quarter circle;
        // the other three corners stay square.
        clipPath.arcTo(rect, 180f, 90f, false)

        clipPath.lineTo(w, 0f)
        clipPath.lineTo(w, h)
        clipPath.lineTo(0f, h)

        clipPath.close()
        }

    /**
     * alpha遮罩
     */
    private fun updateMaskGradient(width: Int, height: Int) {
        val w = width.toFloat()
        val midY = height / 2f

        // Runs right to left from 1.464w to -0.064w. At width 100 the span is 152.8 px: x above
        // about 115 is transparent, the fade runs down to about x 70, and everything left of that
        // is opaque.
        val shader = LinearGradient(
            w * 1.464f,
            midY,
            -w * 0.064f,
            midY,
            intArrayOf(
                0x00000000,
                0x00000000,
                0xFFFFFFFF.toInt(),
                0xFFFFFFFF.toInt()
            ),
            floatArrayOf(
                0f,
                0.2046f,
                0.4977f,
                1f
            ),
            Shader.TileMode.CLAMP
        )

        maskPaint.shader = shader
        }

    /**
     * 背景色块路径
     */
    private fun buildTailPath(width: Int, height: Int) {

        val w = width.toFloat()
        val h = height.toFloat()

        val tailWidth = w * tailRatio

        val arcRadius = LongRanges.coerceAtMost(cornerRadius, h / 2f)
        // Extends the tail a ninth of the height above and below the view so its blurred edges lie
        // outside the clipped area; at height 36 that is 4 px.
        val overflow = h * (1f / 9f)


        tailPath.reset()

        // Starts left of the view by 12/140 of the width, about 17 px at width 200, again outside
        // the clip.
        val left = -w * (12f / 140f)

        // 起点（左侧）
        tailPath.moveTo(left, arcRadius)

        // 圆弧
        val rect = RectF(
            left,
            -overflow,
            left + arcRadius * 2,
            -overflow + arcRadius * 2
        )

        tailPath.arcTo(rect, 180f, 90f, false)

        // 顶部右
        tailPath.lineTo(w, -overflow)

        // 底部右（带斜切）
        tailPath.lineTo(w - tailWidth, h + overflow)

        // 底部左
        tailPath.lineTo(left, h + overflow)

        // The outline runs: the top-left arc, the top edge to the right, the slanted right edge
        // down to w - tailWidth, then the bottom edge back to the left.
        tailPath.close()
        }


    /**
     * 背景图部分颜色
     */
    private fun updateFillGradient(width: Int, height: Int) {

        val w = width.toFloat()

        // Both stops share the current RGB and differ only in alpha.
        val startColor = Color.argb(startAlpha, red, green, blue)
        val endColor = Color.argb(endAlpha, red, green, blue)

        val midY = height / 2f

        // Runs right to left from 0.905w to -0.195w and holds endColor from 43% of the span
        // onward; at width 200 that is from x 181 to x -39, with the end colour reached near x 86.
        val shader = LinearGradient(
            w * 0.905f,
            midY,
            -w * 0.195f,
            midY,
            intArrayOf(
                startColor,
                endColor,
                endColor
            ),
            floatArrayOf(
                0f,
                0.43f,
                1f
            ),
            Shader.TileMode.CLAMP
        )

        fillPaint.shader = shader
        // Blur radius is 3 dp; this filter only shows because of the software layer set in init.
        fillPaint.maskFilter =
            BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
        }

    override fun onDraw(canvas: Canvas) {

        val w = width
        val h = height

        if (w <= 0 || h <= 0) {
            super.onDraw(canvas)
            return
        }

        // Rebuilds only on a size change, so steady redraws reuse the paths and shaders.
        if (lastWidth != w || lastHeight != h) {
            updateSize(w, h)
        }

        canvas.save()
        canvas.clipPath(clipPath)

        // Widens the layer by the blur plus the corner radius so the tail's blur is not cut by the
        // layer edge before clipPath limits it.
        val blurMargin = blurRadius + cornerRadius

        // The offscreen layer confines the DST_IN mask to the tail drawn here, leaving what is
        // already on the canvas untouched.
        val saveCount = canvas.saveLayer(
            -blurMargin,
            -blurMargin,
            w + blurMargin,
            h + blurMargin,
            null
        )

        canvas.drawPath(tailPath, fillPaint)

        canvas.drawRect(0f, 0f, w.toFloat(), h.toFloat(), maskPaint)

        // Restores the layer first, which composites it through the clip, and then the clip save.
        canvas.restoreToCount(saveCount)
        canvas.restore()

        super.onDraw(canvas)
        }
    /**
     * 设置标签背景颜色
     */
    fun setTagBgColor(colorHex: String?) {

        // A null or empty string leaves the colour unchanged.
        if (colorHex.isNullOrEmpty()) return

        try {
            // Only the RGB parts are kept; any alpha in an #AARRGGBB string is dropped, since
            // startAlpha and endAlpha set the transparency.
            val color = Color.parseColor(colorHex)
            red = Color.red(color)
            green = Color.green(color)
            blue = Color.blue(color)
            
            // 颜色改变后必须重新生成渐变
            updateSize(width, height)
            invalidate()
        } catch (e: IllegalArgumentException) {
            // An unparseable string is logged and the previous colour stays in use.
            Log.w("TopHot", "parseColor failed: $colorHex", e)
        }
    }

    /**
     * 设置标签背景颜色和透明度
     * @param colorHex 颜色值，如 "#009EE4"
     * @param startAlpha 渐变起始透明度 (0-255)
     * @param endAlpha 渐变结束透明度 (0-255)
     */
    fun setTagBgColor(colorHex: String?, startAlpha: Int, endAlpha: Int) {
        if (colorHex.isNullOrEmpty()) return

        // The alphas are stored before the colour is parsed, so an invalid colour string still
        // keeps the new alphas, which apply at the next rebuild.
        this.startAlpha = startAlpha
        this.endAlpha = endAlpha

        setTagBgColor(colorHex)
    }

    fun setTagText(text: String?) {
        binding.tvTag.text = text
    }
}
