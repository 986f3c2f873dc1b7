package dalsanex.ixrovik.commonlib.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.provider.Settings
import android.util.Size
import android.webkit.WebSettings
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import kotlin.math.roundToInt

/** The screen's size, sizes by the system density, the status bar, and the device's identifiers as the app reports them. */
object DisplayUtils {
    fun dpToPx(dp: Float): Int = dipToPx(dp).roundToInt()

    fun dp2px(dp: Number): Int = dpToPx(dp.toFloat())

    fun dipToPx(dip: Float): Float = dip * Resources.getSystem().displayMetrics.density

    /** A width and height given in dp, in pixels. */
    fun getSize(widthDp: Float, heightDp: Float): Size = Size(dpToPx(widthDp), dpToPx(heightDp))

    fun toRoundedInt(value: Float): Int = value.roundToInt()

    /** A transparent status bar, with dark icons when [darkText]. */
    @JvmStatic
    fun setStatusBarMode(activity: Activity, darkText: Boolean) {
        DensityUtil.setStatusBarStyle(activity, darkText, true, false)
    }

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = DensityUtil.getStatusBarHeight(context)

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

/** The top-level name some views call [DisplayUtils.dp2px] by. */
fun dp2px(dp: Float): Int = DisplayUtils.dp2px(dp)
