package lib.app.common.util

import android.app.Activity
import android.content.Context
import dalsanex.ixrovik.baseutil.utils.DensityUtil

/** The screen helpers under the name the player's speed screen imports; the work is DensityUtil's. */
object DisplayUtil {
    /** A transparent status bar, with dark icons when [darkText]. */
    @JvmStatic
    fun setStatusBarMode(activity: Activity, darkText: Boolean) {
        DensityUtil.setStatusBarStyle(activity, darkText, true, false)
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = DensityUtil.getStatusBarHeight(context)
}
