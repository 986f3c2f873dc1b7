package dalsanex.ixrovik.baseutil.utils

import android.content.Context
import dalsanex.ixrovik.commonlib.utils.DisplayUtils

/** The device's identity as the app sends it with requests. */
object DeviceIdUtil {
    /** The device's web user agent. */
    @JvmStatic
    fun getUserAgent(context: Context): String = DisplayUtils.getUserAgent(context)

    /** The device's id as the sound SDK takes it for its key. */
    @JvmStatic
    fun getQID36(context: Context, ignoredPermission: Boolean): String = DisplayUtils.getDeviceId(context, ignoredPermission)

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = DensityUtil.getScreenHeight(context)
}
