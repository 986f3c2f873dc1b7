/*
 * Draws a TextView's text with a left-to-right linear gradient between two colors taken from XML
 * attributes. onDraw builds a LinearGradient spanning the measured text width and caches it
 * together with that width. It puts the gradient on the paint only while the superclass draws,
 * then restores the previous shader. setText drops the cached gradient, so the next draw rebuilds
 * it.
 */
package dalsanex.ixrovik.listen.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import dalsanex.ixrovik.listen.R

class HorizontalGradientTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var gradient: LinearGradient? = null

    @ColorInt
    private var startColor: Int = Color.BLACK

    @ColorInt
    private var endColor: Int = Color.BLACK

    init {
        // 强制关闭深色模式（Android 10+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isForceDarkAllowed = false
        }

        // Both colors fall back to black when the attribute is not set, and the typed array is
        // recycled once both are read.
        context.obtainStyledAttributes(attrs, R.styleable.HorizontalGradientTextView).apply {
            startColor = getColor(1, startColor)
            endColor = getColor(0, endColor)
            recycle()
        }
    }

    /**
     * Width the cached gradient was built for; -1 can never equal a measured width.
     */
    private var lastTextWidth: Float = -1f

    override fun onDraw(canvas: Canvas) {
        // The paint's current shader is saved so it can be put back after drawing, leaving the
        // gradient off the paint between draws.
        val paintColor = paint.shader
        val curr = text?.toString() ?: ""

        // Null or empty text skips the gradient and draws with the paint unchanged.
        if (curr.isNotEmpty()) {
            val textWidth = paint.measureText(curr)

            // 仅当宽度变化才重新 new 渐变
            if (gradient == null || lastTextWidth != textWidth) {
                lastTextWidth = textWidth
                // The gradient runs horizontally from x=0 to the text width. For a width of 120
                // px, the start color sits at 0 and the end color at 120, and CLAMP keeps any
                // pixel past 120 at the end color.
                gradient = LinearGradient(
                    0f, 0f,
                    textWidth, 0f,
                    startColor,
                    endColor,
                    Shader.TileMode.CLAMP
                )
            }

            paint.shader = gradient
        }

        super.onDraw(canvas)
        paint.shader = paintColor
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // 清除旧的渐变缓存
        gradient = null
    }
}
