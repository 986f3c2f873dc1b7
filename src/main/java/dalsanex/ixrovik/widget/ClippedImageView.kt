/*
 * Cuts a half-disc notch, of radius mCornerRadius, into the middle of the right edge by clipping
 * the canvas before the parent draws. onSizeChanged rebuilds the clip path, and onDraw reuses it
 * on every frame.
 */
package dalsanex.ixrovik.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import dalsanex.ixrovik.widget.round.RoundImageView

class ClippedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RoundImageView(context, attrs, defStyleAttr) {
    private val outerPath: Path = Path()
    private val mDefrectF = RectF()
    private val holePath: Path = Path()
    private var mCornerRadius: Int = resources.getDimensionPixelSize(R.dimen.dimen_6)

    override fun onDraw(canvas: Canvas) {
        canvas.clipPath(outerPath)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        outerPath.reset()
        holePath.reset()
        mDefrectF.set(0f, 0f, width.toFloat(), height.toFloat())
        outerPath.addRect(mDefrectF, Path.Direction.CW)
        // 在右侧边缘中点挖出一个半圆缺口
        holePath.addCircle(
            width.toFloat(), height / 2.toFloat(), mCornerRadius.toFloat(),
            Path.Direction.CW
        )
        // Subtracting the circle keeps the rectangle minus the circle's left half, since its right
        // half lies outside the view; e.g. width 200, height 100 notches around (200, 50).
        outerPath.op(holePath, Path.Op.DIFFERENCE)
    }
}
