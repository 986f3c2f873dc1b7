/*
 * Draws a fixed 16×3dp bar at the bottom of its bounds, centred horizontally whatever the bounds'
 * width. The bar's colour comes from a fixed paint that alpha and the colour filter adjust. The
 * intrinsic height lets a tab layout reserve the bar's 3dp.
 */
package dalsanex.ixrovik.listen.book.detail.svip

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import dalsanex.ixrovik.baseutil.utils.DensityUtil

/** The SVIP tabs' selection mark: a short rounded bar centred under the selected tab. */
class TabIndicatorDrawable(context: Context) : Drawable() {
    private val width = DensityUtil.dip2px(context, 16.0).toFloat()
    private val height = DensityUtil.dip2px(context, 3.0).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE8CEAA.toInt() }
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        val b = bounds
        // For example, bounds 0..100 wide with bottom 48 at 3x density (16dp = 48px, 3dp = 9px)
        // give the rect 26..74 by 39..48. A corner radius of half the height makes both ends fully
        // round.
        rect.set(b.exactCenterX() - width / 2, b.bottom - height, b.exactCenterX() + width / 2, b.bottom.toFloat())
        canvas.drawRoundRect(rect, height / 2, height / 2, paint)
    }

    override fun getIntrinsicHeight(): Int = height.toInt()

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
