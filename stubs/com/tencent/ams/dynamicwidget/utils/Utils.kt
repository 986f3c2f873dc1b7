// Stand-in for the ad SDK's dynamic-widget helpers (com.tencent.ams.dynamicwidget): dp to pixels
// by the screen's density.
package com.tencent.ams.dynamicwidget.utils

import android.content.res.Resources

object Utils {
    @JvmStatic
    fun dp2px(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
