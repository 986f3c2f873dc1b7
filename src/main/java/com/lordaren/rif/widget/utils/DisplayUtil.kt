package com.lordaren.rif.widget.utils

import android.content.Context
import kotlin.math.roundToInt

/** Sizes in pixels from dp, by the context's display density. */
object DisplayUtil {
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    fun dp2px(context: Context, dp: Float): Int = dpToPx(context, dp).roundToInt()
}
