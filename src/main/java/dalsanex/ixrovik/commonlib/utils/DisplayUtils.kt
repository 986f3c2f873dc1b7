package dalsanex.ixrovik.commonlib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.webkit.WebSettings

/** The screen's size and the device's identifiers as the app reports them. */
object DisplayUtils {
    @JvmStatic
    fun dip2px(context: Context?, dp: Number): Int = DensityUtils.dp2px(context, dp)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getDisplayWidth(context: Context): Int = getScreenWidth(context)

    /** A tablet: its smallest side 600dp or more. */
    @JvmStatic
    fun isPad(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** The device's Android id; the same for the app's each install on the device. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context, ignoredPermission: Boolean): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** Apps can't read the IMEI on current Android: empty. */
    @JvmStatic
    fun getImei(context: Context): String = ""

    /** No advertising-id SDK is in the app: empty. */
    @JvmStatic
    fun getOAID(): String = ""

    @JvmStatic
    fun getUserAgent(context: Context): String = try {
        WebSettings.getDefaultUserAgent(context)
    } catch (e: Exception) {
        System.getProperty("http.agent") ?: ""
    }
}
