package dalsanex.ixrovik.baseutil.utils

import android.content.Context
import dalsanex.ixrovik.commonlib.utils.DisplayUtils

/** The device's identity as the app sends it with requests. */
object DeviceIdUtil {
    /** The device's web user agent. */
    @JvmStatic
    fun getUserAgent(context: Context): String = DisplayUtils.getUserAgent(context)

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = DensityUtil.getScreenHeight(context)
}
