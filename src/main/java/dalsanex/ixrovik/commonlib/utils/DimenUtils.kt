package dalsanex.ixrovik.commonlib.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * View and size helpers.
 */
object DimenUtils {
    /** Shows the bitmap, or nothing for null. */
    @JvmStatic
    fun setImageBitmap(imageView: ImageView?, bitmap: Bitmap?) {
        imageView?.setImageBitmap(bitmap)
    }

    /** Lays the page out under a transparent status bar; dark bar icons when [light] is true. */
    @JvmStatic
    fun setImmersiveStatusBar(activity: Activity?, light: Boolean) =
        StatusBarUtils.setTransparentStatusBar(activity, light, true)

    @JvmStatic
    fun dip2px(context: Context?, dp: Double): Int = DensityUtil.dip2px(context, dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Double): Int = DensityUtil.dip2px(context, dp)

    @JvmStatic
    fun dipToPx(context: Context?, dp: Double): Int = DensityUtil.dip2px(context, dp)

    /** An amount in yuan with at most two decimals: 12.5 -> "12.5", 6.0 -> "6". */
    @JvmStatic
    fun formatAmount(amount: Double): String =
        BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}
