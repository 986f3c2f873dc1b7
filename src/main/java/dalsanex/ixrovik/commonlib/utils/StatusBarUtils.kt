package dalsanex.ixrovik.commonlib.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import dalsanex.ixrovik.baseutil.utils.DensityUtil

/**
 * Status bar look of an activity, and the screen sizes the status bar code works with.
 */
object StatusBarUtils {

    /**
     * Draws the content under a transparent status bar. [light] gives dark status bar icons;
     * [fullScreen] lays the content out from the top of the screen.
     */
    @JvmStatic
    fun setTransparentStatusBar(activity: Activity?, light: Boolean, fullScreen: Boolean) {
        val window = activity?.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = window.decorView.systemUiVisibility
        if (fullScreen) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        window.decorView.systemUiVisibility = lightFlags(flags, light)
    }

    /** Dark status bar icons when [light] is true, light ones otherwise. */
    @JvmStatic
    fun setLightStatusBar(activity: Activity?, light: Boolean) {
        val decor = activity?.window?.decorView ?: return
        decor.systemUiVisibility = lightFlags(decor.systemUiVisibility, light)
    }

    /** A page drawn under a transparent status bar from the top of the screen; [light] gives dark icons. */
    @JvmStatic
    fun setupStatusBar(activity: Activity?, light: Boolean) = setTransparentStatusBar(activity, light, true)

    @JvmStatic
    fun setStatusBar(activity: Activity?, light: Boolean) = setLightStatusBar(activity, light)

    /** Switches the icons of the status bar set up by setupStatusBar. */
    @JvmStatic
    fun updateStatusBar(activity: Activity?, light: Boolean) = setLightStatusBar(activity, light)

    @JvmStatic
    fun applyStatusBar(activity: Activity?, light: Boolean) = setLightStatusBar(activity, light)

    private fun lightFlags(flags: Int, light: Boolean): Int =
        if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = DensityUtil.getScreenHeight(context)

    @JvmStatic
    fun dip2px(context: Context?, dp: Double): Int = DensityUtil.dip2px(context, dp)

    /** Sets the view's margins (left, top, right, bottom) in pixels, when its layout params take margins. */
    @JvmStatic
    fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        val params = view?.layoutParams as? android.view.ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left, top, right, bottom)
        view.requestLayout()
    }

    /** Shows or hides the soft keyboard for [view]. */
    @JvmStatic
    fun setSoftInputVisible(context: Context?, visible: Boolean, view: View?) {
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager ?: return
        view ?: return
        if (visible) manager.showSoftInput(view, 0) else manager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
