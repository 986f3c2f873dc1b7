package com.lordaren.rif.widget.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/** Sizes in pixels from dp, by the system display density. */
object DisplayUtils {
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    fun dp2px(dp: Float): Int = dpToPx(dp)

    fun dp2px(dp: Int): Int = dpToPx(dp.toFloat())

    fun dipToPx(dip: Float): Float = dip * Resources.getSystem().displayMetrics.density

    fun toRoundedInt(value: Float): Int = value.roundToInt()
}

/** The top-level name some views call [DisplayUtils.dp2px] by. */
fun dp2px(dp: Float): Int = DisplayUtils.dp2px(dp)
