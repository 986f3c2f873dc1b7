package ud

import android.os.Build

/**
 * The device's maker, model and system version, as android.os.Build reports them.
 */
object DeviceInfo {
    @JvmStatic
    fun manufacturer(): String = Build.MANUFACTURER ?: ""

    @JvmStatic
    fun model(): String = Build.MODEL ?: ""

    @JvmStatic
    fun systemVersion(): String = Build.VERSION.RELEASE ?: ""
}
